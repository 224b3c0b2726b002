package net.minecraft.util;

/** Stand-in for the 1.16 utility class: milliTime by its SRG name. */
public final class Util {
    private Util() {}

    public static long func_211177_b() { return System.nanoTime() / 1_000_000L; }
}
