package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

/** Stand-in for a 26.x render layer: extra geometry submitted after the entity's model. */
public abstract class RenderLayer<S extends EntityRenderState, M extends Model> {
    private final RenderLayerParent<S, M> renderer;

    public RenderLayer(RenderLayerParent<S, M> renderer) {
        this.renderer = renderer;
    }

    public M getParentModel() { return renderer.getModel(); }

    public abstract void submit(PoseStack pose, SubmitNodeCollector collector, int packedLight, S state,
                                float yRot, float xRot);
}
