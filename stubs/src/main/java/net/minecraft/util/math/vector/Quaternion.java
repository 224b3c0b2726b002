package net.minecraft.util.math.vector;

import org.joml.Quaternionf;

/** Stand-in for the 1.16 quaternion. */
public class Quaternion {
    final Quaternionf q;

    Quaternion(Quaternionf q) {
        this.q = q;
    }

    public Quaternionf joml() { return q; }
}
