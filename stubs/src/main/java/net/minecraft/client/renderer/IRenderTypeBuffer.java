package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.IVertexBuilder;

/** Stand-in for the 1.16 buffer source: one vertex builder per render type. */
public interface IRenderTypeBuffer {
    IVertexBuilder getBuffer(RenderType type);
}
