/*
 * Builds spinning GUI previews from the same node definitions the world renderer uses. On first
 * request for an id, the node tree becomes a vanilla mesh under one movable holder part. Bounds
 * are found by transforming every box corner, and the result is cached. draw then sizes and
 * centres the holder to fit the given rectangle and renders it with a time-based turntable angle.
 */
package com.peltevia.menu.cosmetics;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.rendertype.RenderTypes;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Small GUI previews of each cosmetic, baked from its model definition. */
final class CosmeticThumbs {
    private CosmeticThumbs() {}

    /**
     * holder is repositioned on every draw. size is the larger of the horizontal diagonal and the
     * height, in blocks.
     */
    private record Thumb(Model.Simple model, ModelPart holder,
                         float size, float cx, float cy, float cz) {}

    private static final Map<String, Thumb> CACHE = new HashMap<>();
    /**
     * Gives every part a unique child name across all thumbnails. It is never reset.
     */
    private static int counter;

    private static Thumb thumb(String id) {
        Thumb t = CACHE.get(id);
        if (t != null) return t;
        CosmeticModels.Def def = CosmeticModels.get(id);
        // Unknown ids are not cached, so they are looked up again on every call.
        if (def == null) return null;
        var md = new MeshDefinition();
        PartDefinition root = md.getRoot();
        // An empty part between the root and the cosmetic, so draw can move the whole model with
        // one offset.
        PartDefinition holder = root.addOrReplaceChild("o", CubeListBuilder.create(),
                PartPose.ZERO);
        add(holder, def.root);
        var part = LayerDefinition.create(md, def.texW, def.texH).bakeRoot();
        float[] mn = {1e9f, 1e9f, 1e9f}, mx = {-1e9f, -1e9f, -1e9f};
        bounds(def.root, new Matrix4f(), mn, mx);
        float cx = (mn[0] + mx[0]) / 2, cy = (mn[1] + mx[1]) / 2, cz = (mn[2] + mx[2]) / 2;
        // Example: bounds 0.5 wide, 0.5 deep and 0.25 tall give a diagonal of 0.707, so size is
        // 0.707. The size is never below 0.2.
        float size = Math.max(0.2f, Math.max((float) Math.hypot(mx[0] - mn[0], mx[2] - mn[2]), mx[1] - mn[1]));
        var model = new Model.Simple(part, RenderTypes::entityTranslucent);
        t = new Thumb(model, part.getChild("o"), size, cx, cy, cz);
        CACHE.put(id, t);
        return t;
    }

    /** Walks the part tree accumulating each box's transform to get a bounding box. */
    private static void bounds(CosmeticModels.Node n, Matrix4f parent, float[] mn, float[] mx) {
        // Same step order as renderNode's rest pose, without animations.
        Matrix4f m = new Matrix4f(parent).translate(n.px / 16f, n.py / 16f, n.pz / 16f)
                .rotateZ(n.rz).rotateY(n.ry).rotateX(n.rx);
        var v = new Vector3f();
        for (float[][] boxes : new float[][][]{n.solid, n.glow, n.rgb}) {
            for (float[] b : boxes) {
                for (int c = 0; c < 8; c++) {
                    // Bits 1, 2 and 4 of c choose whether each axis adds its size, so c = 0 to 7
                    // covers all eight corners. Example: c = 5 is (x + w, y, z + d).
                    v.set((b[0] + ((c & 1) != 0 ? b[3] : 0)) / 16f,
                          (b[1] + ((c & 2) != 0 ? b[4] : 0)) / 16f,
                          (b[2] + ((c & 4) != 0 ? b[5] : 0)) / 16f);
                    m.transformPosition(v);
                    mn[0] = Math.min(mn[0], v.x); mn[1] = Math.min(mn[1], v.y); mn[2] = Math.min(mn[2], v.z);
                    mx[0] = Math.max(mx[0], v.x); mx[1] = Math.max(mx[1], v.y); mx[2] = Math.max(mx[2], v.z);
                }
            }
        }
        // Children start from this node's finished matrix.
        for (CosmeticModels.Node c : n.children) bounds(c, m, mn, mx);
    }

    private static void add(PartDefinition parent, CosmeticModels.Node n) {
        CubeListBuilder b = CubeListBuilder.create();
        for (float[][] boxes : new float[][][]{n.solid, n.glow, n.rgb}) {
            for (float[] bx : boxes) {
                // Layout is x, y, z, width, height and depth in pixels, then texture u, v. Solid,
                // glow and rgb boxes all go into one cube list.
                b.texOffs((int) bx[6], (int) bx[7]).addBox(bx[0], bx[1], bx[2], bx[3], bx[4], bx[5]);
            }
        }
        PartDefinition part = parent.addOrReplaceChild("n" + (counter++), b,
                PartPose.offsetAndRotation(n.px, n.py, n.pz, n.rx, n.ry, n.rz));
        for (CosmeticModels.Node ch : n.children) add(part, ch);
    }

    /** Draws a spinning preview of the cosmetic inside the given screen rectangle. */
    static void draw(GuiGraphicsExtractor gg, String id, int x0, int y0, int x1, int y1, boolean fast) {
        try {
        Thumb th = thumb(id);
        if (th == null) return;

        // Zoom so the model fills most of the square, then centre it on its bounds.
        float s = Math.min(x1 - x0, y1 - y0) * 0.80f / th.size;
        // Half the rectangle's height, in blocks. That is 0.5 for the example above.
        float drop = (y1 - y0) / (2f * s);
        th.holder.setInitialPose(PartPose.offset(
                -th.cx * 16f, (1.601f - drop - th.cy) * 16f, -th.cz * 16f));
        // The new offset takes effect only after resetPose copies the initial pose.
        th.holder.resetPose();

        // Turntable spin, faster when requested.
        double ms = System.currentTimeMillis();
        // Degrees of rotation. A full turn takes 4.32 s when fast and 14.4 s otherwise.
        float spin = (float) ((ms / (fast ? 12.0 : 40.0)) % 360.0);
        gg.skin(th.model, CosmeticLayer.texture(id),
                s, -10.0f, spin, -drop,
                x0, y0, x1, y1);
        } catch (Throwable t) {
            // Failures are logged once per id and the rectangle is left without a preview.
            CosmeticsClient.warnOnce("thumb-" + id, t);
        }
    }
}
