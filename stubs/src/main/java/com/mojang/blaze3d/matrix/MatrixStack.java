package com.mojang.blaze3d.matrix;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.util.math.vector.Quaternion;

/** Stand-in for the 1.16 matrix stack, by its SRG names, over the same matrices as the 26.x pose stack. */
public class MatrixStack extends PoseStack {
    public void func_227860_a_() { pushPose(); }
    public void func_227865_b_() { popPose(); }
    public void func_227861_a_(double x, double y, double z) { translate(x, y, z); }
    public void func_227862_a_(float x, float y, float z) { scale(x, y, z); }
    public void func_227863_a_(Quaternion q) { mulPose(q.joml()); }
}
