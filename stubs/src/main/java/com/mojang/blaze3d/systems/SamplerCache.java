package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

/** Stand-in for the 26.x sampler cache. */
public final class SamplerCache {
    public GpuSampler getClampToEdge(FilterMode mode) {
        return new GpuSampler(mode, true);
    }
}
