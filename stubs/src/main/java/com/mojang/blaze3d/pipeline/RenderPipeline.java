package com.mojang.blaze3d.pipeline;

/** Stand-in for a 26.x render pipeline: only its name. */
public record RenderPipeline(String name) {}
