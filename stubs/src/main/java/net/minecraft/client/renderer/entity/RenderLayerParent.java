package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

/** Stand-in for the 26.x owner of render layers. */
public interface RenderLayerParent<S extends EntityRenderState, M extends Model> {
    M getModel();
}
