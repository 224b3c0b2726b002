package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.UvMapping;

/** Stand-in for the 26.x collector that render code submits its geometry to. */
public interface SubmitNodeCollector {
    /** Geometry written vertex by vertex when the collector gets to it. */
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    void submitModelPart(ModelPart part, PoseStack pose, RenderType type, int light, int overlay,
                         UvMapping uv, int color, int outlineColor);

    void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer);
}
