package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.util.function.Supplier;

/** Stand-in for the dynamic texture of both generations: a picture the code made at run time. */
public class DynamicTexture extends Texture {
    private final BufferedImage image;
    private final String label;

    public DynamicTexture(NativeImage image) {
        this.image = image.image();
        this.label = "dynamic";
    }

    public DynamicTexture(Supplier<String> label, com.mojang.blaze3d.platform.NativeImage image) {
        this.image = image.image();
        this.label = label.get();
    }

    /**
     * Only marks the texture uploaded; nothing reaches the GPU.
     */
    public void upload() { uploaded = true; }

    public String label() { return label; }

    @Override public BufferedImage image() { return image; }
}
