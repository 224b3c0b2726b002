package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** Stand-in for a 26.x render type: its kind and texture. */
public record RenderType(String name, Identifier texture) {
    @Override public String toString() { return name + "(" + texture + ")"; }
}
