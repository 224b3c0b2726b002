package com.mojang.math;

import org.joml.Quaternionf;

/** Stand-in for the 26.x rotation axes. */
public enum Axis {
    /**
     * Only the positive axes exist here; the real Axis also offers XN, YN and ZN.
     */
    XP(1, 0, 0), YP(0, 1, 0), ZP(0, 0, 1);

    private final float x, y, z;

    Axis(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Quaternionf rotation(float radians) {
        return new Quaternionf().rotationAxis(radians, x, y, z);
    }

    public Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
