package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** Stand-in for the 26.x render type factory. */
public final class RenderTypes {
    private RenderTypes() {}

    public static RenderType entityCutout(Identifier t) { return new RenderType("entity_cutout", t); }
    public static RenderType entityTranslucent(Identifier t) { return new RenderType("entity_translucent", t); }
    public static RenderType entityTranslucentEmissive(Identifier t) { return new RenderType("entity_translucent_emissive", t); }
    public static RenderType eyes(Identifier t) { return new RenderType("eyes", t); }
}
