/*
 * Draws vanilla mob models as cosmetic pets, keyed by strings such as "mob_bee", each mapped to an
 * entity type with size and hover values. One client-side entity per key is created on first use
 * and reused. Each draw builds a fresh render state from that type's own renderer, with name tag,
 * score text, shadow, fire, outline and hurt tint removed. submit places the state beside the
 * player inside the player's render, and drawGui spins it inside a GUI rectangle.
 */
package com.peltevia.menu.cosmetics;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Mob omuz peti'leri. Sahte bir entity oluşturulur ve vanilla renderer ile
 * çizilir. Render state üretimi bir kez hata verirse pet "bozuk" işaretlenip
 * devre dışı kalır.
 */
final class MobPets {

    private MobPets() {}

    /**
     * scale is the uniform model scale; lift and bob (the sine amplitude) shift its Y position in
     * submit, and drawGui uses neither.
     */
    private record Spec(EntityType<?> type, float scale, float lift, float bob) {}

    private static final Map<String, Spec> SPECS = new HashMap<>();
    static {
        SPECS.put("mob_bee", new Spec(EntityTypes.BEE, 0.55f, 0.10f, 0.10f));
        SPECS.put("mob_axolotl", new Spec(EntityTypes.AXOLOTL, 0.50f, 0.05f, 0.06f));
        SPECS.put("mob_fox", new Spec(EntityTypes.FOX, 0.42f, 0.05f, 0.05f));
        SPECS.put("mob_frog", new Spec(EntityTypes.FROG, 0.55f, 0.05f, 0.06f));
        SPECS.put("mob_allay", new Spec(EntityTypes.ALLAY, 0.60f, 0.05f, 0.12f));
        SPECS.put("mob_cat", new Spec(EntityTypes.CAT, 0.45f, 0.05f, 0.05f));
        SPECS.put("mob_vex", new Spec(EntityTypes.VEX, 0.60f, 0.05f, 0.14f));
        SPECS.put("mob_breeze", new Spec(EntityTypes.BREEZE, 0.40f, 0.00f, 0.10f));
        SPECS.put("mob_blaze", new Spec(EntityTypes.BLAZE, 0.33f, 0.00f, 0.12f));
        SPECS.put("mob_happy_ghast", new Spec(EntityTypes.HAPPY_GHAST, 0.11f, 0.10f, 0.10f));
    }

    /**
     * submit and drawGui look the key up without a null check, so callers check it here first.
     */
    static boolean has(String key) {
        return key != null && SPECS.containsKey(key);
    }

    /**
     * Holds one entity per key, rebuilt whenever the client holds a different level.
     */
    private static final Map<String, Entity> DUMMY = new HashMap<>();
    private static final CameraRenderState CAMERA = new CameraRenderState();
    /** Render state üretimi patlattı → bu pet bir daha denenmez (çökmeyi önler). */
    private static final Set<String> BROKEN = new HashSet<>();

    private static Entity dummy(String key) {
        Minecraft m = Minecraft.getInstance();
        if (m.level == null) return null;
        Entity e = DUMMY.get(key);
        if (e == null || e.level() != m.level) {
            e = SPECS.get(key).type().create(m.level, EntitySpawnReason.COMMAND);
            if (e == null) return null;
            // The id falls between -1,065,535 and -1,000,000, because the low 16 bits of the key's
            // hash (0 to 65535) are subtracted from -1,000,000.
            e.setId(-1_000_000 - (key.hashCode() & 0xFFFF));
            DUMMY.put(key, e);
        }
        return e;
    }

    /**
     * Entity + state üretir; başarısızsa null döner. Başarısız türler BROKEN'a
     * eklenir ki her karede yeniden patlamasın.
     */
    private static EntityRenderState state(String key, float age, float bodyRot) {
        if (BROKEN.contains(key)) return null;
        Entity dummy = dummy(key);
        if (dummy == null) return null;
        EntityRenderState s;
        try {
            Minecraft m = Minecraft.getInstance();
            // Pet'i oyuncunun konumuna sabitle
            if (m.player != null) dummy.setPos(m.player.getX(), m.player.getY(), m.player.getZ());
            // Renderers that read tickCount see the truncated age; the float age is written to the
            // state afterward to keep the fraction.
            dummy.tickCount = (int) age;
            s = m.getEntityRenderDispatcher().getRenderer(dummy).createRenderState(dummy, 1f);
        } catch (Throwable t) {
            BROKEN.add(key);
            Throwable c = t;
            while (c.getCause() != null && c.getCause() != c) c = c.getCause();
            StackTraceElement[] st = c.getStackTrace();
            CosmeticsClient.LOG.warn("PELTEVIA pet devre dışı [{}]: {} @ {}", key, c, st.length > 0 ? st[0] : "?");
            return null;
        }
        s.ageInTicks = age;
        s.nameTag = null;
        s.scoreText = null;
        s.shadowPieces.clear();
        s.displayFireAnimation = false;
        s.outlineColor = 0;
        // For living mobs the body faces bodyRot, head yaw and pitch are zeroed, and death tilt
        // and the red hurt tint are cleared.
        if (s instanceof LivingEntityRenderState ls) {
            ls.bodyRot = bodyRot;
            ls.yRot = 0f;
            ls.xRot = 0f;
            ls.deathTime = 0f;
            ls.hasRedOverlay = false;
        }
        return s;
    }

    /** Peti oyuncu render'ı içinde omuz hizasında çizer. */
    static void submit(String key, PoseStack matrices, SubmitNodeCollector queue, AvatarRenderState avatar) {
        Spec sp = SPECS.get(key);
        EntityRenderState s = state(key, avatar.ageInTicks, 180f);
        if (s == null) return;
        // Takes the player's light so the pet is lit like its owner.
        s.lightCoords = avatar.lightCoords;
        EntityRenderDispatcher disp = Minecraft.getInstance().getEntityRenderDispatcher();
        matrices.pushPose();
        // Hafif aşağı-yukarı süzülme
        float bobY = (float) Math.sin(avatar.ageInTicks * 0.09f) * sp.bob();
        // For mob_bee (lift 0.10, bob 0.10), py swings between 0.00 and 0.20 over a sine period of
        // about 70 ticks.
        float py = 0.20f - sp.lift() - bobY;
        matrices.translate(-0.80f, py, 0.18f);
        // Negating X and Y together is a 180° turn about Z, so the model is rotated, not mirrored.
        matrices.scale(-sp.scale(), -sp.scale(), sp.scale());
        disp.getRenderer(s).submit(s, matrices, queue, CAMERA);
        matrices.popPose();
    }

    /** GUI içinde dönen 3D önizleme çizer. */
    static void drawGui(GuiGraphicsExtractor gfx, String key, int x1, int y1, int x2, int y2, boolean fast) {
        long ms = System.currentTimeMillis();
        // Age is the wall clock's milliseconds within the hour divided by 50, i.e. 20 ticks per
        // second, small enough for a float and an int tick count. The spin is one degree per 18 ms
        // when fast (6.5 s per turn) or per 45 ms otherwise.
        EntityRenderState s = state(key, (float) (ms % 3_600_000L / 50.0), 180f + (float) (ms / (fast ? 18.0 : 45.0) % 360));
        if (s == null) return;
        s.lightCoords = CosmeticLayer.FULL_BRIGHT;
        // An 80×60 box with h 1.8 gives scale 60 × 0.72 / 1.8 = 24; the 0.3 floor keeps very small
        // boxes from giving a huge scale.
        float h = Math.max(0.3f, Math.max(s.boundingBoxHeight, s.boundingBoxWidth));
        float scale = Math.min(x2 - x1, y2 - y1) * 0.72f / h;
        Quaternionf camera = new Quaternionf().rotateX((float) Math.toRadians(-10f));
        Quaternionf flip = new Quaternionf().rotateZ((float) Math.PI).mul(camera);
        // The pivot sits at half the box height, which centres the model in the rectangle.
        gfx.entity(s, scale, new Vector3f(0, s.boundingBoxHeight / 2f, 0), flip, camera, x1, y1, x2, y2);
    }
}
