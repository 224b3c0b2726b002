package net.minecraft.client.renderer.texture;

/** Stand-in for the overlay texture constants of both generations. */
public final class OverlayTexture {
    public static final int NO_OVERLAY = 655360;
    public static final int field_229196_a_ = NO_OVERLAY;

    private OverlayTexture() {}
}
