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
        file.getParentFile().mkdirs();
        ImageWriter w = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            w.setOutput(out);
            w.prepareWriteSequence(null);
            Random rnd = new Random(1);
            for (int f = 0; f < colours.length; f++) {
                BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < 32; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, x < 8 ? colours[f] : rnd.nextInt());
                IIOMetadata md = w.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), null);
                IIOMetadataNode root = (IIOMetadataNode) md.getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode gce = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                gce.setAttribute("delayTime", Integer.toString(delays[f]));
                md.setFromTree("javax_imageio_gif_image_1.0", root);
                w.writeToSequence(new IIOImage(img, null, md), null);
            }
            w.endWriteSequence();
        }
    }

    private static List<String> capeDraws(Minecraft mc) {
        PlayerRenderer r = mc.func_175598_ae().getSkinMap().get("default");
        Recorder rec = new Recorder();
        r.func_225623_a_(mc.field_71439_g, 0, 1, new MatrixStack(), rec, 0);
        return rec.entries().stream().map(Object::toString).toList();
    }

    /** The frame's colour, rounded to its strong channels (the GIF palette is approximate). */
    private static int frameColour(Minecraft mc, int i) {
        int c = mc.getTextureManager().get("peltevia:cape_anim_" + i).image().getRGB(2, 2);
        int out = 0;
        for (int s = 0; s < 24; s += 8) if (((c >> s) & 0xFF) > 0xC0) out |= 0xFF << s;
        return out;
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
        assertEquals(List.of("buffer entity_cutout_no_cull(peltevia:cape_anim_0) vertices=24"), capeDraws(mc));
        Thread.sleep(60);
        assertEquals(List.of("buffer entity_cutout_no_cull(peltevia:cape_anim_1) vertices=24"), capeDraws(mc));
    }

    @Test
    void noCapeUnderAnElytraWhenInvisibleOrWithTheCapeHiddenAndVanillaWithoutAGif() throws Exception {
        Path file = dir.resolve("Capes/PelteviaCape.gif");
        gif(file.toFile(), new int[]{0xFF0000}, new int[]{10});
        Minecraft mc = ForgeHost.boot(dir.toFile(), "Tester", "", 640, 360);
        mc.startWorld();
        ClientPlayerEntity p = mc.field_71439_g;

        p.func_184201_a(EquipmentSlotType.CHEST, new ItemStack(Items.field_185160_cR));
        assertEquals(List.of(), capeDraws(mc));
        p.func_184201_a(EquipmentSlotType.CHEST, new ItemStack(Items.AIR));
        p.setInvisible(true);
        assertEquals(List.of(), capeDraws(mc));
        p.setInvisible(false);
        p.setWearing(PlayerModelPart.CAPE, false);
        assertEquals(List.of(), capeDraws(mc));
        p.setWearing(PlayerModelPart.CAPE, true);

        Files.delete(file);
        AnimatedCapeManager.checkAndReload();
        assertEquals(List.of("buffer entity_cutout_no_cull(minecraft:textures/entity/cape/vanilla.png) vertices=24"), capeDraws(mc));
    }

    @Test
    void theSelectedCapeInTheSettingsComesBeforeTheNamedFileAndAChangeIsPickedUp() throws Exception {
        gif(dir.resolve("Capes/PelteviaCape.gif").toFile(), new int[]{0x0000FF}, new int[]{10});
        gif(dir.resolve("config/skinss/cape/red.gif").toFile(), new int[]{0xFF0000}, new int[]{10});
        Files.writeString(dir.resolve("config/skinss/settings.json"), "{\"other\": 1, \"selectedCape\": \"red.gif\"}");
        Minecraft mc = ForgeHost.boot(dir.toFile(), "Tester", "", 640, 360);
        assertEquals(0xFF0000, frameColour(mc, 0));

        Files.delete(dir.resolve("config/skinss/settings.json"));
        AnimatedCapeManager.checkAndReload();
        assertEquals(0x0000FF, frameColour(mc, 0));
    }

    @Test
    void thePngCapeGoesIntoTheAvatarSkinKeepingTheRest() throws Exception {
        Files.createDirectories(dir.resolve("Capes"));
        Files.createFile(dir.resolve("Capes/PelteviaCape.png"));
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB), "PNG", dir.resolve("Capes/default.png").toFile());
        Minecraft mc = ForgeHost.boot(dir.toFile(), "Tester", "", 640, 360);
        mc.startWorld();

        AvatarRenderState state = mc.getEntityRenderDispatcher().avatarRenderer().createRenderState(mc.player, 0);
        var body = state.skin.body();
        mc.getEntityRenderDispatcher().avatarRenderer().submit(state, new com.mojang.blaze3d.vertex.PoseStack(), new Recorder(), null);

        assertEquals("peltevia:capes/active", state.skin.cape().texturePath().toString());
        assertEquals(state.skin.cape(), state.skin.elytra());
        assertEquals(body, state.skin.body());
        assertEquals(PlayerModelType.WIDE, state.skin.model());
        assertTrue(state.showCape);
        assertTrue(mc.getTextureManager().get("peltevia:capes/active") != null);
    }
}
