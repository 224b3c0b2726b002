package net.minecraft.client.renderer.texture;

/** Stand-in for a 26.x UV remapping of a model part (none is used here). */
public final class UvMapping {}
