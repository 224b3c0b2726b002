package net.minecraft.client.renderer.texture;

/** Stand-in for the 1.16 texture base class; one texture type serves both generations. */
public abstract class Texture extends AbstractTexture {}
