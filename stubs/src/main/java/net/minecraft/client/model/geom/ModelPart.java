package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/** Stand-in for a 26.x model part: its boxes ({x, y, z, w, h, d} in pixels), pose and children. */
public final class ModelPart {
    private final List<float[]> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;
    /**
     * Unlike the game's part, there is no visible flag and there are no scale fields, so a part
     * cannot be hidden or scaled here.
     */
    public float x, y, z, xRot, yRot, zRot;

    public ModelPart(List<float[]> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = new LinkedHashMap<>(children);
    }

    public ModelPart getChild(String name) {
        ModelPart p = children.get(name);
        if (p == null) throw new NoSuchElementException("no child " + name);
        return p;
    }

    public void setInitialPose(PartPose pose) { initialPose = pose; }

    public void resetPose() {
        x = initialPose.x(); y = initialPose.y(); z = initialPose.z();
        xRot = initialPose.xRot(); yRot = initialPose.yRot(); zRot = initialPose.zRot();
    }

    public void translateAndRotate(PoseStack pose) {
        pose.translate(x / 16f, y / 16f, z / 16f);
        if (zRot != 0) pose.mulPose(new org.joml.Quaternionf().rotationZ(zRot));
        if (yRot != 0) pose.mulPose(new org.joml.Quaternionf().rotationY(yRot));
        if (xRot != 0) pose.mulPose(new org.joml.Quaternionf().rotationX(xRot));
    }

    public List<float[]> cubes() { return cubes; }

    /** Boxes in this part and all below it. */
    public int cubeCount() {
        int n = cubes.size();
        for (ModelPart c : children.values()) n += c.cubeCount();
        return n;
    }
}
