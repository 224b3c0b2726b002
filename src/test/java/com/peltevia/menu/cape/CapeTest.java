/*
 * Writes cape images into a temporary game directory, boots through the Forge host and checks the
 * decoded animation frames, the cape draws recorded for each render and the skin the avatar
 * renderer ends up with. GIFs are built with ImageIO's GIF writer, so delay, offset and disposal
 * can be set for each frame. Results are read back through the texture manager's
 * "peltevia:cape_anim_<index>" images or through a Recorder.
 */
package com.peltevia.menu.cape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.renderer.entity.PlayerRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.entity.player.PlayerModelPart;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.world.entity.player.PlayerModelType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import peltevia.stub.host.ForgeHost;
import peltevia.stub.render.Recorder;

class CapeTest {
    @TempDir Path dir;

    /** A GIF of 64 x 32 noisy frames in the given colours, each with its delay in hundredths. */
    static void gif(File file, int[] colours, int[] delays) throws Exception {
        // The fixed seed makes every run write the same noise. The noise keeps the encoded file
        // from compressing small, while the first eight columns stay in the frame's colour for
        // frameColour to sample at (2, 2).
        Random rnd = new Random(1);
        BufferedImage[] images = new BufferedImage[colours.length];
        for (int f = 0; f < colours.length; f++) {
            images[f] = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 32; y++) for (int x = 0; x < 64; x++) images[f].setRGB(x, y, x < 8 ? colours[f] : rnd.nextInt());
        }
        // Every frame is placed at {0, 0} through the zeroed offset array, with the writer's
        // default disposal through the all-null array.
        write(file, images, new int[colours.length][2], new String[colours.length], delays);
    }

    /** Writes the frames at their {left, top} offsets, with their disposal methods (null: the default). */
    private static void write(File file, BufferedImage[] images, int[][] at, String[] disposals, int[] delays) throws Exception {
        file.getParentFile().mkdirs();
        ImageWriter w = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            w.setOutput(out);
            w.prepareWriteSequence(null);
            for (int f = 0; f < images.length; f++) {
                IIOMetadata md = w.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(images[f]), null);
                // Delay, disposal and placement live in the GIF image metadata tree. It is taken
                // out, edited and written back with setFromTree before the frame joins the
                // sequence.
                IIOMetadataNode root = (IIOMetadataNode) md.getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode gce = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                // GIF delays count hundredths of a second, so 5 means 50 ms and 10 means 100 ms.
                gce.setAttribute("delayTime", Integer.toString(delays[f]));
                if (disposals[f] != null) gce.setAttribute("disposalMethod", disposals[f]);
                IIOMetadataNode place = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
                place.setAttribute("imageLeftPosition", Integer.toString(at[f][0]));
                place.setAttribute("imageTopPosition", Integer.toString(at[f][1]));
                md.setFromTree("javax_imageio_gif_image_1.0", root);
                w.writeToSequence(new IIOImage(images[f], null, md), null);
            }
            w.endWriteSequence();
        }
    }

    private static BufferedImage filled(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        return img;
    }

    private static List<String> capeDraws(Minecraft mc) {
        // Renders the local player with the "default" skin-map renderer into a fresh Recorder and
        // returns each recorded draw as text, so an empty list means nothing was drawn.
        PlayerRenderer r = mc.func_175598_ae().getSkinMap().get("default");
        Recorder rec = new Recorder();
        r.func_225623_a_(mc.field_71439_g, 0, 1, new MatrixStack(), rec, 0);
        return rec.entries().stream().map(Object::toString).toList();
    }

    /** The frame's colour at (x, y), rounded to its strong channels, alpha too (the GIF palette is approximate). */
    private static int pixel(Minecraft mc, int i, int x, int y) {
        int c = mc.getTextureManager().get("peltevia:cape_anim_" + i).image().getRGB(x, y);
        int out = 0;
        // Each of the four 8-bit channels, alpha included, becomes 0xFF if it is above 0xC0 and 0
        // otherwise. For example, 0xF0FF1020 becomes 0xFFFF0000.
        for (int s = 0; s < 32; s += 8) if (((c >>> s) & 0xFF) > 0xC0) out |= 0xFF << s;
        return out;
    }

    private static int frameColour(Minecraft mc, int i) {
        // Dropping alpha leaves the 24-bit RGB of the frame's solid left stripe, where (2, 2)
        // lies.
        return pixel(mc, i, 2, 2) & 0xFFFFFF;
    }

    @Test
    void theGifCapeIsDecodedRegisteredAndAnimatedOnEveryPlayerRenderer() throws Exception {
        gif(dir.resolve("Capes/PelteviaCape.gif").toFile(), new int[]{0x0000FF, 0x00FF00}, new int[]{5, 1});
        Minecraft mc = ForgeHost.boot(dir.toFile(), "Tester", "", 640, 360);
        mc.startWorld();

        assertEquals(0x0000FF, frameColour(mc, 0));
        assertEquals(0x00FF00, frameColour(mc, 1));
        assertTrue(mc.func_175598_ae().getSkinMap().values().stream()
                .allMatch(r -> r.layers().stream().anyMatch(l -> l instanceof AnimatedCapeLayer)));
        // Exactly one draw is recorded: a buffer of 24 vertices using frame 0's texture.
        assertEquals(List.of("buffer entity_cutout_no_cull(peltevia:cape_anim_0) vertices=24"), capeDraws(mc));
        // Frame 0 lasts 5 hundredths (50 ms), so sleeping 60 ms carries the animation past it onto
        // frame 1.
        Thread.sleep(60);
        assertEquals(List.of("buffer entity_cutout_no_cull(peltevia:cape_anim_1) vertices=24"), capeDraws(mc));
    }

    @Test
    void smallerLaterFramesAreDrawnAtTheirOffsetsAndDisposedAsTheySay() throws Exception {
        BufferedImage[] frames = {filled(64, 32, 0x0000FF), filled(8, 8, 0x00FF00), filled(8, 8, 0xFF0000), filled(4, 4, 0xFFFFFF)};
        Random rnd = new Random(1);
        // The noise covers only x 48 to 63, so frame 0 stays blue at every point the later checks
        // sample.
        for (int y = 0; y < 32; y++) for (int x = 48; x < 64; x++) frames[0].setRGB(x, y, rnd.nextInt()); // past the 500-byte floor
        // Frame 1 (green, 8 x 8) sits at (16, 8) and is restored to the previous picture
        // afterwards. Frame 2 (red) sits at (40, 16) and is cleared to background. Frame 3 (white,
        // 4 x 4) sits at the origin.
        write(dir.resolve("Capes/PelteviaCape.gif").toFile(), frames, new int[][]{{0, 0}, {16, 8}, {40, 16}, {0, 0}},
                new String[]{"none", "restoreToPrevious", "restoreToBackgroundColor", "none"}, new int[]{10, 10, 10, 10});
        Minecraft mc = ForgeHost.boot(dir.toFile(), "Tester", "", 640, 360);

        // Frame 1 is drawn over frame 0: (2, 2) keeps the blue, and (18, 10) falls inside the
        // green square spanning x 16 to 23 and y 8 to 15.
        assertEquals(List.of(0xFF0000FF, 0xFF00FF00), List.of(pixel(mc, 1, 2, 2), pixel(mc, 1, 18, 10)));
        // After restoreToPrevious, frame 1's square is blue again at (18, 10), and (42, 18) lies
        // inside the red square spanning x 40 to 47 and y 16 to 23.
        assertEquals(List.of(0xFF0000FF, 0xFFFF0000), List.of(pixel(mc, 2, 18, 10), pixel(mc, 2, 42, 18)));
        // Frame 2's restoreToBackgroundColor leaves (42, 18) fully transparent, so every channel,
        // alpha too, rounds to 0. White covers (1, 1), and (18, 10) is still blue.
        assertEquals(List.of(0xFFFFFFFF, 0xFF0000FF, 0), List.of(pixel(mc, 3, 1, 1), pixel(mc, 3, 18, 10), pixel(mc, 3, 42, 18)));
    }

    @Test
    void noCapeUnderAnElytraWhenInvisibleOrWithTheCapeHiddenAndVanillaWithoutAGif() throws Exception {
        Path file = dir.resolve("Capes/PelteviaCape.gif");
        gif(file.toFile(), new int[]{0xFF0000}, new int[]{10});
        Minecraft mc = ForgeHost.boot(dir.toFile(), "Tester", "", 640, 360);
        mc.startWorld();
        ClientPlayerEntity p = mc.field_71439_g;

        // Each hiding case is checked on its own and undone before the next: an item in the chest
        // slot, then invisibility, then the cape model part switched off.
        p.func_184201_a(EquipmentSlotType.CHEST, new ItemStack(Items.field_185160_cR));
        assertEquals(List.of(), capeDraws(mc));
        p.func_184201_a(EquipmentSlotType.CHEST, new ItemStack(Items.AIR));
        p.setInvisible(true);
        assertEquals(List.of(), capeDraws(mc));
        p.setInvisible(false);
        p.setWearing(PlayerModelPart.CAPE, false);
        assertEquals(List.of(), capeDraws(mc));
        p.setWearing(PlayerModelPart.CAPE, true);

        // Once the GIF is gone and the manager rechecks its files, the vanilla cape texture is
        // drawn instead.
        Files.delete(file);
        AnimatedCapeManager.checkAndReload();
        assertEquals(List.of("buffer entity_cutout_no_cull(minecraft:textures/entity/cape/vanilla.png) vertices=24"), capeDraws(mc));
    }

    @Test
    void theSelectedCapeInTheSettingsComesBeforeTheNamedFileAndAChangeIsPickedUp() throws Exception {
        gif(dir.resolve("Capes/PelteviaCape.gif").toFile(), new int[]{0x0000FF}, new int[]{10});
        gif(dir.resolve("config/skinss/cape/red.gif").toFile(), new int[]{0xFF0000}, new int[]{10});
        // The settings file names red.gif under config/skinss/cape, with an unrelated "other" key
        // beside it. Frame 0 must come out red even though the blue PelteviaCape.gif is present.
        Files.writeString(dir.resolve("config/skinss/settings.json"), "{\"other\": 1, \"selectedCape\": \"red.gif\"}");
        Minecraft mc = ForgeHost.boot(dir.toFile(), "Tester", "", 640, 360);
        assertEquals(0xFF0000, frameColour(mc, 0));

        Files.delete(dir.resolve("config/skinss/settings.json"));
        // Without the settings file, the reload falls back to the named file in Capes, so frame 0
        // turns blue.
        AnimatedCapeManager.checkAndReload();
        assertEquals(0x0000FF, frameColour(mc, 0));
    }

    @Test
    void thePngCapeGoesIntoTheAvatarSkinKeepingTheRest() throws Exception {
        Files.createDirectories(dir.resolve("Capes"));
        // The named PNG is an empty file, while default.png beside it holds a real, fully
        // transparent 64 x 32 image.
        Files.createFile(dir.resolve("Capes/PelteviaCape.png"));
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB), "PNG", dir.resolve("Capes/default.png").toFile());
        Minecraft mc = ForgeHost.boot(dir.toFile(), "Tester", "", 640, 360);
        mc.startWorld();

        AvatarRenderState state = mc.getEntityRenderDispatcher().avatarRenderer().createRenderState(mc.player, 0);
        var body = state.skin.body();
        // state.skin is checked only after submit has run on this render state.
        mc.getEntityRenderDispatcher().avatarRenderer().submit(state, new com.mojang.blaze3d.vertex.PoseStack(), new Recorder(), null);

        // The cape comes from the fixed texture id peltevia:capes/active and is also used as the
        // elytra, while the body stays the one captured before submit and the model is WIDE.
        assertEquals("peltevia:capes/active", state.skin.cape().texturePath().toString());
        assertEquals(state.skin.cape(), state.skin.elytra());
        assertEquals(body, state.skin.body());
        assertEquals(PlayerModelType.WIDE, state.skin.model());
        assertTrue(state.showCape);
        assertTrue(mc.getTextureManager().get("peltevia:capes/active") != null);
    }
}
