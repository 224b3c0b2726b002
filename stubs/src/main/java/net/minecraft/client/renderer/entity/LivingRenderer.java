package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.entity.LivingEntity;

/** Stand-in for the 1.16 living renderer: its model and its layer list (the first List field). */
public abstract class LivingRenderer<T extends LivingEntity, M extends EntityModel<T>> implements IEntityRenderer<T, M> {
    protected final List<LayerRenderer<T, M>> field_177097_h = new ArrayList<>();
    protected final M field_77045_g;

    protected LivingRenderer(M model) {
        this.field_77045_g = model;
    }

    @Override public M func_217764_d() { return field_77045_g; }

    /** addLayer. */
    public final boolean func_177094_a(LayerRenderer<T, M> layer) { return field_177097_h.add(layer); }

    public List<LayerRenderer<T, M>> layers() { return field_177097_h; }

    /** render: each layer in turn. */
    public void func_225623_a_(T entity, float yaw, float partialTicks, MatrixStack ms, IRenderTypeBuffer buffer, int light) {
        // Runs only the layers, with zeroed animation values; the game's render also draws the
        // model itself.
        for (LayerRenderer<T, M> layer : new ArrayList<>(field_177097_h)) {
            layer.func_225628_a_(ms, buffer, light, entity, 0, 0, partialTicks, 0, 0, 0);
        }
    }
}
