package peltevia.stub.render;

import com.mojang.blaze3d.vertex.IVertexBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.UvMapping;

/**
 * Stand-in for the game's 3D render buffers of both generations. Nothing is drawn: each submission
 * is kept (render type and texture, model part, colour, vertex count) so a run can print it.
 */
public final class Recorder implements IRenderTypeBuffer, SubmitNodeCollector {
    /** One submission. */
    public record Entry(String kind, String renderType, int boxes, int vertices, int color, String at) {
        @Override public String toString() {
            return kind + " " + renderType + (boxes > 0 ? " boxes=" + boxes : "") + " vertices=" + vertices
                    + (kind.equals("part") ? String.format(" color=#%08X at %s", color, at) : "");
        }
    }

    /** Where the pose puts the part's origin, in blocks. */
    private static String at(PoseStack pose) {
        org.joml.Matrix4f m = pose.last().pose();
        return String.format(java.util.Locale.ROOT, "(%.3f, %.3f, %.3f)", m.m30(), m.m31(), m.m32());
    }

    private final List<Entry> entries = new ArrayList<>();
    private final Map<String, int[]> buffers16 = new LinkedHashMap<>();

    public List<Entry> entries() {
        List<Entry> all = new ArrayList<>(entries);
        buffers16.forEach((type, count) -> all.add(new Entry("buffer", type, 0, count[0], 0, "")));
        return all;
    }

    @Override
    public IVertexBuilder getBuffer(RenderType type) {
        int[] count = buffers16.computeIfAbsent(type.toString(), k -> new int[1]);
        return new IVertexBuilder() {
            @Override public IVertexBuilder func_225582_a_(double x, double y, double z) {
                count[0]++;
                return this;
            }
        };
    }

    @Override
    public void submitModelPart(ModelPart part, PoseStack pose, net.minecraft.client.renderer.rendertype.RenderType type,
                                int light, int overlay, UvMapping uv, int color, int outlineColor) {
        // The vertex count is the part's cube count times 24, six faces of four vertices each,
        // taken from the part rather than from any drawing. Light, overlay, UV mapping and outline
        // colour are ignored.
        entries.add(new Entry("part", type.toString(), part.cubeCount(), part.cubeCount() * 24, color, at(pose)));
    }

    @Override
    public void submitCustomGeometry(PoseStack pose, net.minecraft.client.renderer.rendertype.RenderType type,
                                     CustomGeometryRenderer renderer) {
        int[] count = new int[1];
        // Every setter drops its value; only addVertex has an effect, and all it does is count.
        VertexConsumer vc = new VertexConsumer() {
            @Override public VertexConsumer addVertex(PoseStack.Pose p, float x, float y, float z) { count[0]++; return this; }
            @Override public VertexConsumer setColor(int argb) { return this; }
            @Override public VertexConsumer setUv(float u, float v) { return this; }
            @Override public VertexConsumer setOverlay(int overlay) { return this; }
            @Override public VertexConsumer setLight(int light) { return this; }
            @Override public VertexConsumer setNormal(PoseStack.Pose p, float x, float y, float z) { return this; }
        };
        renderer.render(pose.last(), vc);
        entries.add(new Entry("custom", type.toString(), 0, count[0], 0, ""));
    }
}
