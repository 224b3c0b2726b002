package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.GpuSampler;

import java.awt.image.BufferedImage;

/** Stand-in for a texture of either generation: its picture and, for 26.x, its sampler. */
public abstract class AbstractTexture {
    protected GpuSampler sampler;
    protected boolean uploaded;

    public abstract BufferedImage image();

    public GpuSampler sampler() { return sampler; }
    public boolean uploaded() { return uploaded; }
}
