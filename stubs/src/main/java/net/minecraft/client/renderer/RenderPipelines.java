package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/** Stand-in for the 26.x pipeline registry. */
public final class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured");

    private RenderPipelines() {}
}
