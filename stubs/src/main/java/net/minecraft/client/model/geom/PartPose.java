package net.minecraft.client.model.geom;

/** Stand-in for a 26.x model part's pose: offset in pixels and rotation in radians. */
public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
    public static final PartPose ZERO = new PartPose(0, 0, 0, 0, 0, 0);

    public static PartPose offset(float x, float y, float z) {
        return new PartPose(x, y, z, 0, 0, 0);
    }

    public static PartPose offsetAndRotation(float x, float y, float z, float rx, float ry, float rz) {
        return new PartPose(x, y, z, rx, ry, rz);
    }
}
