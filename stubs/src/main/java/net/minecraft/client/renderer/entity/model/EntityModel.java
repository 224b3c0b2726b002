package net.minecraft.client.renderer.entity.model;

import net.minecraft.entity.Entity;

/** Stand-in for a 1.16 entity model. */
public abstract class EntityModel<T extends Entity> {}
