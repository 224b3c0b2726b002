/*
 * Draws each player's equipped cosmetics as a player render layer. Every submit looks up the
 * equipped set by entity id and queues hat, back, pet and aura geometry. Built-in models are
 * walked as node trees under the head or body transform, with looping animations added on top of
 * each node's rest pose. glTF cosmetics are tied to the body, and mob pets are handed to MobPets.
 * Textures and the aura cube are created on first use and kept in static fields shared by all
 * players. Every pushPose is matched by a popPose before the method returns.
 */
package com.peltevia.menu.cosmetics;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.UvMapping;
import net.minecraft.resources.Identifier;

/**
 * Renders every equipped cosmetic slot for a player: hat on the head, back item
 * on the body, pet and aura.
 */
public class CosmeticLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

    /** Packed light value for full brightness. */
    static final int FULL_BRIGHT = 15728880;

    /** Maps each cosmetic id to its texture, loading PNGs from resources. */
    private static final Map<String, Identifier> TEXTURES = new HashMap<>();

    /**
     * Returns the cached identifier if there is one; otherwise it reads the PNG from the
     * classpath, uploads it as a DynamicTexture and registers it under
     * peltevia_menu:cosmetics/<id>. The identifier is cached whether loading succeeds or throws,
     * so each id is tried only once. CosmeticThumbs uses this method too.
     */
    static Identifier texture(String id) {
        Identifier cached = TEXTURES.get(id);
        if (cached != null) return cached;
        Identifier loc = Identifier.fromNamespaceAndPath("peltevia_menu", "cosmetics/" + id);
        try (InputStream in = CosmeticLayer.class
                .getResourceAsStream("/assets/peltevia_menu/textures/cosmetics/" + id + ".png")) {
            var image = NativeImage.read(in);
            var tex = new DynamicTexture(() -> "peltevia_cosmetic_" + id, image);
            // Pixel data is uploaded before the texture is registered under loc.
            tex.upload();
            Minecraft.getInstance().getTextureManager().register(loc, tex);
        } catch (Throwable t) {
            // Catching Throwable means a missing or corrupt PNG is logged once for its id and does
            // not break the frame.
            CosmeticsClient.warnOnce("texture-" + id, t);
        }
        TEXTURES.put(id, loc);
        return loc;
    }

    public CosmeticLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent) {
        super(parent);
    }

    @Override
    public void submit(PoseStack pose, SubmitNodeCollector queue, int packedLight,
                       AvatarRenderState state, float limbSwing, float limbSwingAmount) {
        // Invisible and spectator players get no cosmetics. The try below logs any failure under
        // the shared "render" key and stops drawing for this player in that frame, so the failure
        // does not spread to the rest of the renderer.
        if (state.isInvisible || state.isSpectator) return;
        try {
            // A null result means nothing is known for this entity.
            CosmeticsClient.Equipped eq = CosmeticsClient.forEntity(state.id);
            if (eq == null) return;

            // draw returns early when the definition is null, so an empty or unknown hat id draws
            // nothing.
            draw(CosmeticModels.get(eq.hat()), pose, queue, packedLight, state);

            // Back and pet: glTF geometry when one is available, otherwise the
            // built-in model. Pets may also be rendered as mobs.
            if (GltfCosmetics.has(eq.back())) {
                // Back items use glTF first, then the built-in model. Pets below use glTF, then a
                // mob, then the built-in model.
                drawGltf(eq.back(), pose, queue, packedLight, state);
            } else {
                draw(CosmeticModels.get(eq.back()), pose, queue, packedLight, state);
            }
            if (GltfCosmetics.has(eq.pet())) {
                drawGltf(eq.pet(), pose, queue, packedLight, state);
            } else if (MobPets.has(eq.pet())) {
                // This inner try keeps a failing mob pet from skipping the aura. The pet is logged
                // under its own key.
                try {
                    MobPets.submit(eq.pet(), pose, queue, state);
                } catch (Throwable err) {
                    CosmeticsClient.warnOnce("pet-" + eq.pet(), err);
                }
            } else {
                draw(CosmeticModels.get(eq.pet()), pose, queue, packedLight, state);
            }

            if (eq.aura() != null) AuraFx.render(eq.aura(), pose, queue, state);
        } catch (Throwable t) {
            CosmeticsClient.warnOnce("render", t);
        }
    }

    /* -------------------------------------------------------------------- Aura */

    // [mode, colour, colour, ...]
    private record Aura(String mode, int[] colors) {}

    /**
     * Each aura id maps to a motion mode that drawAura's switch handles. Colours are plain 24-bit
     * RGB, and alpha is OR'd in when drawing.
     */
    private static final Map<String, Aura> AURAS = new HashMap<>();
    static {
        AURAS.put("hearts", new Aura("rise", new int[]{0xF43F5E, 0xFB7185}));
        AURAS.put("notes", new Aura("orbitHead", new int[]{0x22C55E, 0x3B82F6, 0xEAB308, 0xEC4899}));
        AURAS.put("cherry", new Aura("fall", new int[]{0xF9A8D4, 0xFBCFE8}));
        AURAS.put("snow", new Aura("fall", new int[]{0xE0F2FE, 0xFFFFFF}));
        AURAS.put("totem", new Aura("spiral", new int[]{0xFACC15, 0x22C55E, 0x84CC16}));
        AURAS.put("flames", new Aura("helix", new int[]{0xF97316, 0xFBBF24}));
        AURAS.put("stardust", new Aura("ring", new int[]{0xFEF9C3, 0xFFFFFF, 0xFDE68A}));
        AURAS.put("soul", new Aura("helix", new int[]{0x22D3EE, 0x67E8F9}));
        AURAS.put("ender", new Aura("implode", new int[]{0xA855F7, 0xC084FC, 0x581C87}));
        AURAS.put("rune_circle", new Aura("ring", new int[]{0x22D3EE, 0xC084FC, 0x67E8F9}));
    }

    /**
     * Parallel per-particle arrays, all indexed by particle number 0 to AURA_N-1.
     */
    private static final int AURA_N = 40;
    private static final float[] SEED = new float[AURA_N], PHASE = new float[AURA_N];
    private static final float[] RAD = new float[AURA_N], SIZE = new float[AURA_N];
    static {
        // The fixed seed gives the same particle layout on every run and for every player. SEED is
        // an angle in [0, 2π), PHASE is in [0, 1), RAD is in [6, 10) pixels and SIZE is in [0.5,
        // 1.2).
        Random r = new Random(20261115L);
        for (int i = 0; i < AURA_N; i++) {
            SEED[i] = (float) (r.nextFloat() * Math.PI * 2.0);
            PHASE[i] = r.nextFloat();
            RAD[i] = 6f + r.nextFloat() * 4f;
            SIZE[i] = 0.5f + r.nextFloat() * 0.7f;
        }
    }

    /**
     * Built on first use in drawAura and kept for later calls.
     */
    private static ModelPart cube;
    private static Identifier white;

    /**
     * Builds a 4×4 opaque white texture once and reuses it. Aura particles get their whole colour
     * from the vertex tint.
     */
    private static Identifier whiteTexture() {
        if (white == null) {
            Identifier loc = Identifier.fromNamespaceAndPath("peltevia_menu", "cosmetics/white");
            var img = new NativeImage(4, 4, false);
            for (int y = 0; y < 4; y++)
                for (int x = 0; x < 4; x++) img.setPixel(x, y, 0xFFFFFFFF);
            var tex = new DynamicTexture(() -> "peltevia_cosmetic_white", img);
            tex.upload();
            Minecraft.getInstance().getTextureManager().register(loc, tex);
            white = loc;
        }
        return white;
    }

    private static void drawAura(String id, PoseStack pose, SubmitNodeCollector queue, AvatarRenderState state) {
        Aura a = AURAS.get(id);
        if (a == null) return;
        if (cube == null) {
            // A single box 1 unit on each side, centred on the origin at offset -0.5.
            cube = CosmeticModels.bakeBoxes(new float[][]{{-0.5f, -0.5f, -0.5f, 1f, 1f, 1f, 0f, 0f}}, 16, 16);
        }
        RenderType type = RenderTypes.entityTranslucentEmissive(whiteTexture());

        double t = state.ageInTicks;
        for (int i = 0; i < AURA_N; i++) {
            // Life-cycle position, wrapped into [0, 1) even for negative values. One full cycle
            // takes about 166.7 ticks. Example: PHASE 0.9 at t = 50 gives 0.9 + 0.3 = 1.2, which
            // wraps to 0.2.
            double p = (((PHASE[i] + t * 0.006) % 1) + 1) % 1; // 0→1 life cycle
            double x, y, z, life;
            switch (a.mode()) {
                case "rise" -> {
                    double a0 = SEED[i] + t * 0.010;
                    x = Math.cos(a0) * RAD[i] * 0.7;
                    z = Math.sin(a0) * RAD[i] * 0.7;
                    // Climbs from 26 to 40 pixels and fades out as it goes.
                    y = 26 + p * 14;
                    life = 1 - p;
                }
                case "fall" -> {
                    double a0 = SEED[i] + t * 0.008;
                    x = Math.cos(a0) * RAD[i];
                    z = Math.sin(a0) * RAD[i];
                    // Falls from 38 pixels to 0. Brightness peaks halfway down.
                    y = 38 - p * 38;
                    life = 0.6 + 0.4 * Math.sin(p * Math.PI);
                }
                case "helix" -> {
                    // Two strands half a turn apart, split by odd and even particle index. Each
                    // makes two turns at radius 7 while rising 20 pixels.
                    double a0 = p * Math.PI * 4 + (i % 2) * Math.PI;
                    x = Math.cos(a0) * 7;
                    z = Math.sin(a0) * 7;
                    y = p * 20;
                    life = 1 - p;
                }
                case "spiral" -> {
                    // Three turns per cycle while the radius shrinks from 8 to 4 and the height
                    // rises from 0 to 34.
                    double a0 = p * Math.PI * 6 + (i % 2) * Math.PI;
                    double r0 = 8 - p * 4;
                    x = Math.cos(a0) * r0;
                    z = Math.sin(a0) * r0;
                    y = p * 34;
                    life = 1 - p * 0.6;
                }
                case "orbitHead" -> {
                    // A steady orbit at radius 7 near head height. It bobs ±2 pixels three times
                    // per revolution.
                    double a0 = SEED[i] + t * 0.05;
                    x = Math.cos(a0) * 7;
                    z = Math.sin(a0) * 7;
                    y = 30 + Math.sin(a0 * 3) * 2;
                    life = 1;
                }
                case "ring" -> {
                    // A ring of radius 9 around 15 pixels that wobbles ±2 pixels. Brightness
                    // pulses between 0.2 and 1.0 (0.6 + 0.4 × sin) on a per-particle offset.
                    double a0 = SEED[i] + t * 0.04;
                    x = Math.cos(a0) * 9;
                    z = Math.sin(a0) * 9;
                    y = 15 + Math.sin(a0 * 2 + t * 0.05) * 2;
                    life = 0.6 + 0.4 * Math.sin(t * 0.1 + SEED[i]);
                }
                case "implode" -> {
                    double a0 = SEED[i];
                    // Each particle keeps its angle and moves inward from radius 14 to 0, getting
                    // brighter as it closes in.
                    double r0 = 14 * (1 - p);
                    x = Math.cos(a0) * r0;
                    z = Math.sin(a0) * r0;
                    y = 16 + Math.sin(SEED[i] * 3) * 12 * (1 - p);
                    life = 0.4 + p * 0.6;
                }
                default -> {
                    // An unknown mode skips every particle.
                    continue;
                }
            }

            // Scale with the particle's life, never below 15%.
            float scale = (float) (SIZE[i] * Math.max(0.15, life));
            // Palette colours are assigned by particle index. With the four "notes" colours,
            // particle 5 gets colors[1].
            int base = a.colors()[i % a.colors().length];
            int argb = 0xE6000000 | base; // mostly opaque; emissive so it glows

            pose.pushPose();
            // Converts pixels to blocks. Height is measured up from 24 pixels in model space,
            // where Y points down, and z is negated. Example: y = 26 gives (24 − 26) / 16 =
            // −0.125.
            pose.translate((float) x / 16f, (float) (24 - y) / 16f, (float) -z / 16f);
            pose.scale(scale, scale, scale);
            queue.submitModelPart(cube, pose, type, FULL_BRIGHT,
                    OverlayTexture.NO_OVERLAY, (UvMapping) null, argb, state.outlineColor);
            pose.popPose();
        }
    }

    /** Draws a glTF cosmetic anchored to the player's body. */
    private void drawGltf(String id, PoseStack pose, SubmitNodeCollector queue, int packedLight,
                          AvatarRenderState state) {
        PlayerModel parent = getParentModel();
        pose.pushPose();
        // The root transform and then the body transform, so the glTF follows body lean. The catch
        // lets popPose always run.
        parent.root().translateAndRotate(pose);
        parent.body.translateAndRotate(pose);
        try {
            GltfCosmetics.submit(id, pose, queue, packedLight, state.ageInTicks);
        } catch (Throwable t) {
            CosmeticsClient.warnOnce("gltf-render-" + id, t);
        }
        pose.popPose();
    }

    private void draw(CosmeticModels.Def def, PoseStack pose, SubmitNodeCollector queue,
                      int packedLight, AvatarRenderState state) {
        if (def == null) return;
        PlayerModel parent = getParentModel();
        pose.pushPose();
        parent.root().translateAndRotate(pose);
        // Anchor 0 follows the head, 1 the body; anything else stays at the root.
        if (def.anchor == 0) {
            parent.head.translateAndRotate(pose);
        } else if (def.anchor == 1) {
            parent.body.translateAndRotate(pose);
        }
        // The node tree is drawn with the cosmetic's own texture, loaded on first use.
        renderNode(def, def.root, pose, queue, packedLight, state, texture(def.id), state.ageInTicks);
        pose.popPose();
    }

    private static void renderNode(CosmeticModels.Def def, CosmeticModels.Node node, PoseStack pose,
                                   SubmitNodeCollector queue, int packedLight, AvatarRenderState state,
                                   Identifier texture, float age) {
        // Runs every frame before the part fields are read, using the definition's texture size.
        node.bake(def.texW, def.texH);
        pose.pushPose();
        // Rest pose: offset in pixels, then rotations in Z, Y, X order. CosmeticThumbs.bounds uses
        // the same order.
        pose.translate(node.px / 16f, node.py / 16f, node.pz / 16f);
        if (node.rz != 0) pose.rotate(Axis.ZP, node.rz);
        if (node.ry != 0) pose.rotate(Axis.YP, node.ry);
        if (node.rx != 0) pose.rotate(Axis.XP, node.rx);

        // Loop sub-animations accumulate on top of the rest pose.
        float rx = 0, ry = 0, rz = 0, sy = 0;
        for (float[] an : node.anims) {
            // Each entry reads {channel, amplitude, speed, phase, offset, spin}. A nonzero spin
            // gives an endless age × spin. Otherwise the value is offset + amplitude × sin(age ×
            // speed + phase). Example: {3, 2, 0.1, 0, 0, 0} at age 15.7 adds about 2 to sy.
            float value = an[5] != 0 ? age * an[5] : an[4] + an[1] * (float) Math.sin(age * an[2] + an[3]);
            switch ((int) an[0]) {
                case 0 -> rx += value;
                case 1 -> ry += value;
                case 2 -> rz += value;
                // Channel 0 rotates X, 1 rotates Y, 2 rotates Z, and any other channel adds a
                // vertical offset in pixels.
                default -> sy += value;
            }
        }
        // A vertical offset of 2 pixels moves the node by 0.125 blocks.
        if (sy != 0) pose.translate(0, sy / 16f, 0);
        if (rz != 0) pose.rotate(Axis.ZP, rz);
        if (ry != 0) pose.rotate(Axis.YP, ry);
        if (rx != 0) pose.rotate(Axis.XP, rx);

        if (node.solidPart != null) {
            // Solid boxes use cutout rendering with the scene's light. Glow and rgb boxes are
            // emissive at full brightness.
            queue.submitModelPart(node.solidPart, pose, RenderTypes.entityCutout(texture), packedLight,
                    OverlayTexture.NO_OVERLAY, (UvMapping) null, 0xFFFFFFFF, state.outlineColor);
        }
        if (node.glowPart != null) {
            queue.submitModelPart(node.glowPart, pose, RenderTypes.entityTranslucentEmissive(texture),
                    FULL_BRIGHT, OverlayTexture.NO_OVERLAY, (UvMapping) null,
                    0xFFFFFFFF, state.outlineColor);
        }
        // Cycling-colour parts are tinted with the current rainbow hue.
        if (node.rgbPart != null) {
            queue.submitModelPart(node.rgbPart, pose, RenderTypes.entityTranslucentEmissive(texture),
                    FULL_BRIGHT, OverlayTexture.NO_OVERLAY, (UvMapping) null,
                    rainbow(age), state.outlineColor);
        }
        // Halos are drawn by AuraFx.
        if (node.halos.length > 0) {
            try {
                AuraFx.halos(pose, queue, node.halos, age);
            } catch (Throwable t) {
                CosmeticsClient.warnOnce("halo", t);
            }
        }
        // Children render inside this node's pushed pose, so they inherit its transform and
        // animation.
        for (CosmeticModels.Node child : node.children) {
            renderNode(def, child, pose, queue, packedLight, state, texture, age);
        }
        pose.popPose();
    }

    /** A hue (saturation 0.75) that advances with the animation tick. */
    private static int rainbow(float age) {
        // The hue wraps about every 166.7 ticks. Example: age 0 gives h = 0 and sector 0, so r = 1
        // and g = b = 0.25, which packs to 0xFFFF3F3F.
        float h = (age * 0.006f) % 1.0f;
        // Keeps the hue in [0, 1) for a negative age.
        if (h < 0) h += 1.0f;
        float s = 0.75f, v = 1.0f;
        int i = (int) (h * 6f);
        float f = h * 6f - i;
        float p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
        float r, g, b;
        switch (i % 6) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        return 0xFF000000 | ((int) (r * 255) << 16) | ((int) (g * 255) << 8) | (int) (b * 255);
    }
}
