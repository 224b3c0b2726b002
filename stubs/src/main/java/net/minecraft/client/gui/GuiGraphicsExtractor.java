package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.geom.AffineTransform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import peltevia.stub.Frame;

/**
 * Stand-in for the 26.x GUI graphics: 2D calls draw into the software frame through the pose
 * stack; 3D previews (skin, entity) are noted in the frame's log and outlined, not drawn.
 */
public class GuiGraphicsExtractor {
    private final Frame frame;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(Frame frame) {
        this.frame = frame;
    }

    public Matrix3x2fStack pose() { return pose; }

    private AffineTransform at() {
        Matrix3x2f m = pose;
        return new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m20(), m.m21());
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        frame.fill(at(), x1, y1, x2, y2, color);
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        frame.gradient(at(), x1, y1, x2, y2, top, bottom);
    }

    /**
     * The font argument goes unused, so text is measured and drawn with the frame's AWT font
     * rather than the passed one.
     */
    public void text(Font font, String s, int x, int y, int color) {
        frame.text(at(), s, x, y, color, true);
    }

    public void text(Font font, Component s, int x, int y, int color, boolean shadow) {
        frame.text(at(), s.getString(), x, y, color, shadow);
    }

    public void centeredText(Font font, String s, int x, int y, int color) {
        frame.text(at(), s, x - font.width(s) / 2f, y, color, true);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) { frame.pushScissor(x1, y1, x2, y2); }

    public void disableScissor() { frame.popScissor(); }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
                     int regionW, int regionH, int texW, int texH) {
        // The pipeline is ignored, and a texture the manager lacks draws nothing, where the game
        // would load it or use its missing texture.
        AbstractTexture t = Minecraft.getInstance().getTextureManager().get(texture.toString());
        if (t != null) frame.blit(at(), t.image(), x, y, w, h, u, v, regionW, regionH, texW, texH);
    }

    public void skin(Model model, Identifier texture, float scale, float xRot, float yRot, float yPivot,
                     int x0, int y0, int x1, int y1) {
        frame.log.add("skin model " + model.root().cubeCount() + " boxes, texture " + texture + " at " + x0 + "," + y0);
        frame.outline(x0, y0, x1, y1, 0x8038BDF8);
    }

    public void entity(EntityRenderState state, float scale, Vector3f translation, Quaternionf rotation,
                       Quaternionf cameraOverride, int x0, int y0, int x1, int y1) {
        frame.log.add("entity " + state.entityType + " scale " + Math.round(scale) + " at " + x0 + "," + y0 + " age " + state.ageInTicks);
        frame.outline(x0, y0, x1, y1, 0x80F5B83D);
    }
}
