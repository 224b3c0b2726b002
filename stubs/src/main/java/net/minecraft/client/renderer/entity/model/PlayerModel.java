package net.minecraft.client.renderer.entity.model;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.entity.LivingEntity;

import org.joml.Vector4f;

/** Stand-in for the 1.16 player model: renderCape writes the cape box (10 x 16 x 1 pixels) as 24 vertices. */
public class PlayerModel<T extends LivingEntity> extends EntityModel<T> {
    public void func_228289_b_(MatrixStack ms, IVertexBuilder builder, int light, int overlay) {
        float[][] corners = new float[8][];
        for (int i = 0; i < 8; i++) {
            corners[i] = new float[]{(i & 1) == 0 ? -5 : 5, (i & 2) == 0 ? 0 : 16, (i & 4) == 0 ? -1 : 0};
        }
        int[][] faces = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
        for (int[] f : faces) {
            for (int k : f) {
                // Writes positions only, ignoring light and overlay; the game emits full textured,
                // lit cape vertices.
                Vector4f v = ms.last().pose().transform(new Vector4f(corners[k][0] / 16f, corners[k][1] / 16f, corners[k][2] / 16f, 1f));
                builder.func_225582_a_(v.x, v.y, v.z);
            }
        }
    }
}
