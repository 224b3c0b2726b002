package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.entity.Entity;

/** Stand-in for the 1.16 renderer interface that layers hang off. */
public interface IEntityRenderer<T extends Entity, M extends EntityModel<T>> {
    M func_217764_d();
}
