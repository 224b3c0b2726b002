package net.minecraft.util.math;

/** Stand-in for the 1.16 math helpers, by their SRG names. */
public final class MathHelper {
    private MathHelper() {}

    /**
     * Exact Math.sin and Math.cos here, while the game reads a lookup table, so its values differ
     * slightly.
     */
    public static float func_76126_a(float v) { return (float) Math.sin(v); }
    public static float func_76134_b(float v) { return (float) Math.cos(v); }
    public static float func_76131_a(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double func_219803_d(double t, double a, double b) { return a + t * (b - a); }
    public static float func_219799_g(float t, float a, float b) { return a + t * (b - a); }
}
