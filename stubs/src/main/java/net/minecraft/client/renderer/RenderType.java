package net.minecraft.client.renderer;

import net.minecraft.util.ResourceLocation;

/** Stand-in for a 1.16 render type: its kind and texture. */
public final class RenderType {
    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** An entity render type for the texture. */
    public static RenderType func_228644_e_(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public ResourceLocation texture() { return texture; }

    @Override public String toString() { return name + "(" + texture + ")"; }
}
