package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Stand-in for the 26.x pose stack: a stack of JOML matrices. */
public class PoseStack {
    /** One entry of the stack: its position matrix and normal matrix. */
    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() { return pose; }
        public Matrix3f normal() { return normal; }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() {
        Pose top = stack.peek();
        stack.push(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void popPose() {
        if (stack.size() == 1) throw new IllegalStateException("pose stack underflow");
        stack.pop();
    }

    public Pose last() { return stack.peek(); }

    public int depth() { return stack.size(); }

    public void translate(float x, float y, float z) {
        stack.peek().pose.translate(x, y, z);
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void scale(float x, float y, float z) {
        stack.peek().pose.scale(x, y, z);
        // The normal matrix takes only the signs of the factors, while the real PoseStack scales
        // it by their inverses when the scale is not uniform.
        stack.peek().normal.scale(Math.signum(x), Math.signum(y), Math.signum(z));
    }

    public void mulPose(Quaternionf q) {
        stack.peek().pose.rotate(q);
        stack.peek().normal.rotate(q);
    }

    public void rotate(Axis axis, float radians) {
        mulPose(axis.rotation(radians));
    }

    /** The 2D part of the top matrix, for drawing into the software frame. */
    public AffineTransform affine() {
        Matrix4f m = stack.peek().pose;
        return new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31());
    }
}
