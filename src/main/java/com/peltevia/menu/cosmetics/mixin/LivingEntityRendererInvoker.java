/*
 * Mixin invoker that lets code call LivingEntityRenderer's addLayer by casting a renderer to this
 * interface.
 */
package com.peltevia.menu.cosmetics.mixin;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes LivingEntityRenderer#addLayer.
 */
@Mixin(LivingEntityRenderer.class)
public interface LivingEntityRendererInvoker {
    @Invoker("addLayer")
    boolean auven$addLayer(RenderLayer feature);
}
