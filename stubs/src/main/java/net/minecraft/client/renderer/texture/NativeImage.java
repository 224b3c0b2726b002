package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the 1.16 native image (read through its SRG name). */
public class NativeImage implements AutoCloseable {
    private final com.mojang.blaze3d.platform.NativeImage image;

    private NativeImage(com.mojang.blaze3d.platform.NativeImage image) {
        this.image = image;
    }

    public static NativeImage func_195713_a(InputStream in) throws IOException {
        return new NativeImage(com.mojang.blaze3d.platform.NativeImage.read(in));
    }

    public BufferedImage image() { return image.image(); }

    /**
     * Empty here, while the game's NativeImage frees its native pixel memory on close.
     */
    @Override public void close() {}
}
