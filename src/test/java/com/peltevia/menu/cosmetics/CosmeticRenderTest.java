/*
 * Checks what the cosmetic layer submits when a player is rendered, along with the animated live
 * cape, the failed-fetch throttle, aura particle throttling and wardrobe thumbnails. Each test
 * boots a Fabric-hosted client with a member token into a started world and sets the local outfit
 * with CosmeticsClient.setMine. It then renders through the avatar renderer into a Recorder and
 * compares the recorded entries after the vanilla player texture is filtered out. WardrobeTest's
 * stub cosmetics server runs for the whole class. Static state such as the preview, the model
 * definitions and the warning set is shared between tests, which is why world() clears the
 * preview.
 */
package com.peltevia.menu.cosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import peltevia.stub.host.FabricHost;
import peltevia.stub.render.Recorder;

class CosmeticRenderTest {
    @TempDir Path dir;

    /**
     * Reuses WardrobeTest's stub server, which also points the peltevia.api system property at it
     * for cape fetches and wardrobe loads.
     */
    @BeforeAll
    static void startServer() throws Exception { WardrobeTest.startServer(); }

    @AfterAll
    static void stopServer() { WardrobeTest.stopServer(); }

    private Minecraft world() throws Exception {
        Minecraft mc = FabricHost.boot(dir.toFile(), "Tester", "member-token", 640, 360);
        mc.startWorld();
        // The preview is static, so it is cleared here so that one left by an earlier test cannot
        // change what is rendered.
        CosmeticsClient.preview = null;
        return mc;
    }

    /** The 26.x render of a player, as the game does it: extract (getSkin), then submit every layer. */
    private static List<String> render(Minecraft mc, Object player) {
        return Avatar.render(mc, player);
    }

    /** Its own class, so that loading the test class loads no player class before Mixin starts. */
    private static final class Avatar {
        static List<String> render(Minecraft mc, Object player) {
            // createRenderState runs the extract step that calls getSkin, where the cosmetic layer
            // is attached and aura particles are spawned. submit then sends every layer to the
            // Recorder, whose entries are turned into strings for comparison.
            AvatarRenderer r = mc.getEntityRenderDispatcher().avatarRenderer();
            AvatarRenderState state = r.createRenderState((AbstractClientPlayer) player, 0);
            Recorder rec = new Recorder();
            r.submit(state, new PoseStack(), rec, null);
            return rec.entries().stream().map(Object::toString).toList();
        }
    }

    private static List<String> cosmetics(List<String> entries) {
        // Drops every entry that names the vanilla player texture. An empty result means the
        // cosmetics drew nothing.
        return entries.stream().filter(e -> !e.contains("minecraft:entity/player")).toList();
    }

    @SuppressWarnings("unchecked")
    private static <T> T stat(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(null);
    }

    @Test
    void theLayerIsAttachedOnceAndDrawsHatBackPetAndAura() throws Exception {
        Minecraft mc = world();
        // Equipped takes hat, back, aura, cape and pet in that order; the cape is null here.
        CosmeticsClient.setMine(new CosmeticsClient.Equipped("placeholder_hat", "placeholder_back", "flames", null, "mob_bee"));
        // The first render attaches the layer. Rendering again and then counting layers checks
        // that the attach step does not add a second CosmeticLayer.
        render(mc, mc.player);
        List<String> out = cosmetics(render(mc, mc.player));
        assertEquals(1, mc.getEntityRenderDispatcher().avatarRenderer().layers().stream().filter(l -> l instanceof CosmeticLayer).count());

        // Entries come in a fixed order: hat, back, the pet drawn with the bee texture, then aura
        // entries. Five or more entries means there are at least two aura entries.
        assertTrue(out.get(0).startsWith("part entity_cutout(peltevia_menu:cosmetics/placeholder_hat) boxes=1"), out.get(0));
        assertTrue(out.get(1).startsWith("part entity_cutout(peltevia_menu:cosmetics/placeholder_back) boxes=1"), out.get(1));
        assertTrue(out.get(2).startsWith("part entity_cutout(minecraft:entity/bee) boxes=1"), out.get(2));
        assertTrue(out.stream().skip(3).allMatch(e -> e.startsWith("custom eyes(peltevia_menu:aura/")), out.toString());
        assertTrue(out.size() >= 5);
    }

    @Test
    void invisibleOrSpectatingPlayersAndOtherPlayersGetNothing() throws Exception {
        Minecraft mc = world();
        CosmeticsClient.setMine(new CosmeticsClient.Equipped("placeholder_hat", null, "snow", null, null));
        // Each hidden state is undone before the next one is tried, so each assertion isolates one
        // reason for drawing nothing.
        mc.player.setInvisible(true);
        assertEquals(List.of(), cosmetics(render(mc, mc.player)));
        mc.player.setInvisible(false);
        mc.player.setSpectator(true);
        assertEquals(List.of(), cosmetics(render(mc, mc.player)));
        mc.player.setSpectator(false);
        // A remote player gets nothing although an outfit is set. The last render shows that the
        // local player, visible and not spectating again, still gets exactly one hat entry.
        RemotePlayer other = new RemotePlayer(mc.level, "Other");
        other.setId(7);
        assertEquals(List.of(), cosmetics(render(mc, other)));
        assertEquals(1, cosmetics(render(mc, mc.player)).stream().filter(e -> e.contains("placeholder_hat")).count());
    }

    @Test
    void modelNodesGlowCycleColourAnimateAndCarryHalos() throws Exception {
        Minecraft mc = world();
        CosmeticModels.get("placeholder_hat");
        CosmeticModels.Def def = new CosmeticModels.Def();
        def.id = "test_crown";
        def.root.glow = new float[][]{{0, 0, 0, 1, 1, 1, 0, 0}};
        def.root.rgb = new float[][]{{0, 0, 0, 2, 1, 1, 0, 0}};
        def.root.anims = new float[][]{{3, 0, 0, 0, 0, 1}}; // a vertical shift of one pixel per tick
        def.root.halos = new float[][]{{0, 0, 0, 4, 0xFFCC00, 0}};
        // defs is the registry's private static map. Putting test_crown into it makes the id
        // resolvable without any model file.
        Map<String, CosmeticModels.Def> defs = stat(CosmeticModels.class, "defs");
        defs.put("test_crown", def);
        CosmeticsClient.setMine(new CosmeticsClient.Equipped("test_crown", null, null, null, null));

        List<String> first = cosmetics(render(mc, mc.player));
        // The one-box node yields two emissive translucent parts of 24 vertices each, six faces of
        // four, with the first one in opaque white. A 24-vertex aura glow entry follows them.
        assertTrue(first.get(0).startsWith("part entity_translucent_emissive(peltevia_menu:cosmetics/test_crown) boxes=1 vertices=24 color=#FFFFFFFF"));
        assertTrue(first.get(1).startsWith("part entity_translucent_emissive(peltevia_menu:cosmetics/test_crown) boxes=1"));
        assertEquals("custom eyes(peltevia_menu:aura/glow) vertices=24", first.get(2));
        // Forty ticks move the animation on. The first entry's text from " at " onward, its
        // placement, must change, and the second entry's text before " at ", which holds its
        // colour, must change too.
        for (int i = 0; i < 40; i++) mc.tick();
        List<String> later = cosmetics(render(mc, mc.player));
        assertNotEquals(first.get(0).substring(first.get(0).indexOf(" at ")), later.get(0).substring(later.get(0).indexOf(" at ")));
        assertNotEquals(first.get(1).substring(0, first.get(1).indexOf(" at ")), later.get(1).substring(0, later.get(1).indexOf(" at ")));
    }

    @Test
    void gltfCosmeticsDrawTheirModelThePlaceholdersNothingAndABrokenFileWarnsOnce() throws Exception {
        Minecraft mc = world();
        // The glTF back model yields one custom entry whose texture id ends in _0 and which has 3
        // vertices, while the gltf_angel_wings pet adds nothing.
        CosmeticsClient.setMine(new CosmeticsClient.Equipped(null, "gltf_wing379", null, null, "gltf_angel_wings"));
        assertEquals(List.of("custom entity_translucent_emissive(peltevia_menu:cosmetics/gltf_wing379_0) vertices=3"),
                cosmetics(render(mc, mc.player)));

        CosmeticsClient.setMine(new CosmeticsClient.Equipped(null, "gltf_black_wings", null, null, null));
        assertEquals(List.of(), cosmetics(render(mc, mc.player)));
        // WARNED is a set keyed by "gltf-" plus the id, so rendering the broken model again cannot
        // record a second warning.
        render(mc, mc.player);
        Set<String> warned = stat(CosmeticsClient.class, "WARNED");
        assertTrue(warned.contains("gltf-gltf_black_wings"));
        // A model that just draws nothing, like the angel wings, is not warned about.
        assertFalse(warned.contains("gltf-gltf_angel_wings"));
    }

    @Test
    void theLiveCapeIsFetchedSplitIntoFramesAndAnimatedOnTheSkin() throws Exception {
        Minecraft mc = world();
        // The cape texture is fetched in the background, so right after equipping cape 2 the skin
        // still has no cape.
        CosmeticsClient.setMine(CosmeticsClient.NONE.withCape(2));
        assertNull(mc.player.getSkin().cape());
        WardrobeTest.await(mc, () -> mc.player.getSkin().cape() != null);
        // The fetched cape is split into exactly eight frame textures, capes/2_0 to capes/2_7.
        for (int f = 0; f < 8; f++) assertNotNull(mc.getTextureManager().get("peltevia_menu:capes/2_" + f));
        assertNull(mc.getTextureManager().get("peltevia_menu:capes/2_8"));
        Identifier a = mc.player.getSkin().cape().texturePath();
        // No tick runs during the sleep, yet the frame texture changes, so the frame is chosen
        // from elapsed time.
        Thread.sleep(100);
        assertNotEquals(a, mc.player.getSkin().cape().texturePath());

        ClientAsset.Texture own = new ClientAsset.ResourceTexture(Identifier.fromNamespaceAndPath("minecraft", "cape"));
        PlayerSkin withCape = new PlayerSkin(own, own, null, mc.player.getSkin().model(), false);
        CosmeticsClient.setMine(CosmeticsClient.NONE.withCape(0));
        // Cape 0 means no cape, so withLiveCape returns a skin whose cape is removed although the
        // player's own skin has one. An outfit with no cape value makes it return null.
        assertNull(CosmeticsClient.withLiveCape((AbstractClientPlayer) (Object) mc.player, withCape).cape());
        CosmeticsClient.setMine(CosmeticsClient.NONE);
        assertNull(CosmeticsClient.withLiveCape((AbstractClientPlayer) (Object) mc.player, withCape));
    }

    @Test
    void aFailedCapeFetchIsNotRetriedForAMinute() throws Exception {
        Minecraft mc = world();
        // Cape 99 has no texture yet, so current returns null and starts a fetch. The stub server
        // fails that fetch, and FAILED_AT then records its time.
        assertNull(CapeTextures.current(99));
        Map<Integer, Long> failed = stat(CapeTextures.class, "FAILED_AT");
        WardrobeTest.await(mc, () -> failed.containsKey(99));
        long at = failed.get(99);
        Thread.sleep(20);
        // A repeat request inside the retry window returns null without refetching. The unchanged
        // timestamp after a further 200 ms confirms this.
        assertNull(CapeTextures.current(99));
        Thread.sleep(200);
        assertEquals(at, failed.get(99));
    }

    @Test
    void anAuraSpawnsItsParticlesOncePerNewTickAsItThrottlesThem() throws Exception {
        Minecraft mc = world();
        CosmeticsClient.setMine(new CosmeticsClient.Equipped(null, null, "flames", null, null));
        mc.tick();
        mc.tick(); // tick 2: flames spawn on even ticks
        mc.player.getSkin();
        mc.player.getSkin();
        // Two getSkin calls in one tick spawn the flames only once, giving two particles. Tick 3
        // is odd and adds none, and tick 4 adds two more.
        assertEquals(2, mc.level.particles().size());
        assertEquals("flame", mc.level.particles().get(0).type().name());
        mc.tick();
        mc.player.getSkin();
        assertEquals(2, mc.level.particles().size());
        mc.tick();
        mc.player.getSkin();
        assertEquals(4, mc.level.particles().size());

        // Fireworks add no particles over the next two ticks, so the spawn rate depends on the
        // aura.
        CosmeticsClient.setMine(new CosmeticsClient.Equipped(null, null, "fireworks", null, null));
        mc.tick();
        mc.tick();
        mc.player.getSkin();
        assertEquals(4, mc.level.particles().size());
    }

    @Test
    void wardrobeCardsDrawModelAndMobThumbnails() throws Exception {
        Minecraft mc = world();
        Field tab = CosmeticsScreen.class.getDeclaredField("tab");
        tab.setAccessible(true);
        // tab is static, so setting it before construction opens the wardrobe on the pet tab.
        tab.set(null, "pet");
        mc.setScreen(new CosmeticsScreen(mc.screen));
        WardrobeTest.await(mc, () -> WardrobeTest.loaded(mc));
        List<String> log = mc.drawFrame().log;
        // A card shows either a model thumbnail, as for placeholder_pet, or a rendered mob, as for
        // the bee.
        assertTrue(log.stream().anyMatch(l -> l.startsWith("skin model 1 boxes, texture peltevia_menu:cosmetics/placeholder_pet")), log.toString());
        assertTrue(log.stream().anyMatch(l -> l.startsWith("entity bee")), log.toString());
        // The mob preview animates: its age moves on between two frames.
        Thread.sleep(150);
        assertNotEquals(petAge(log), petAge(mc.drawFrame().log));
    }

    private static String petAge(List<String> log) {
        // Keeps the text after " age " on the first bee line, so the ages from two frames can be
        // compared.
        return log.stream().filter(l -> l.startsWith("entity bee")).findFirst().orElseThrow().replaceAll(".* age ", "");
    }
}
