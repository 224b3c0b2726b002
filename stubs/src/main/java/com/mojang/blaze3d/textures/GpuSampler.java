package com.mojang.blaze3d.textures;

/** Stand-in for a 26.x GPU sampler: which filter and edge mode a texture is sampled with. */
public record GpuSampler(FilterMode filter, boolean clampToEdge) {}
