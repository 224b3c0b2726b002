package com.mojang.blaze3d.systems;

/** Stand-in for the game's render state calls of both generations; the software frame keeps no GL state. */
public final class RenderSystem {
    private static final SamplerCache SAMPLERS = new SamplerCache();

    private RenderSystem() {}

    /**
     * These are empty here; the real calls change the GL render state.
     */
    public static void color4f(float r, float g, float b, float a) {}
    public static void enableAlphaTest() {}
    public static void enableBlend() {}

    public static SamplerCache getSamplerCache() {
        return SAMPLERS;
    }
}
