/*
 * Loads cosmetic models for a fixed set of ids from gzipped binary resources, caches each parsed
 * model, and every frame poses, skins and submits them as triangles. submit calls model, which
 * either returns the cached Model, returns null for an id that already failed, or parses the file
 * and sorts nodes parents first. submit then samples each keyframe channel at a looping clip time
 * and builds node matrices in that order. It then builds skin palettes from them, transforms each
 * vertex on the CPU and hands one geometry callback per primitive to the collector. CACHE and
 * FAILED are static and shared by every call.
 */
package com.peltevia.menu.cosmetics;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Animated glTF cosmetic models (multi part, skinned, keyframe animated), read from
 * {@code assets/peltevia_menu/gltf/<id>.agc} (gzipped binary) and posed and skinned here each frame.
 *
 * <p>If any of this fails the model just stops. Nothing drawn, and logs one warning.</p>
 */

final class GltfCosmetics {
    private GltfCosmetics() {}

    /** The ids shipped as glTF. */
    static final Set<String> IDS = Set.of(
            "gltf_hell_wings", "gltf_angel_wings", "gltf_black_wings",
            "gltf_wing379", "gltf_pet_dragon_idle");

    /**
     * False for null; otherwise an exact match against IDS.
     */
    static boolean has(String id) { return id != null && IDS.contains(id); }

    /**
     * The parsed model in a .agc file including the node hierarchy, primitives, skins, keyframe
     * channels, per material glow / blend flags, and the normalisation, flap and placement values.
     * Read once and cached per id.
     */
    private static final class Node { int parent; float[] t = new float[3]; float[] r = new float[4]; float[] s = new float[3]; }
    /**
     * Vertices hold 8 floats each: position 0 to 2, UV 3 to 4, normal 5 to 7. jointWeights also
     * holds 8 floats per vertex: four joint indices stored as floats, then their four weights. A
     * negative side takes the left flap, a positive side the right flap, and zero takes none. A
     * skin index outside skins leaves the primitive rigid on its node matrix.
     */
    private static final class Prim { int node; int material; int side; int skin;
        float[] vertices; int[] indices; float[] jointWeights; }
    /**
     * inverseBind holds one column-major 4x4 matrix, 16 floats, per entry of joints.
     */
    private static final class Skin { int[] joints; float[] inverseBind; }
    /**
     * Path 0 is translation, 1 is rotation (4 values per key) and any other value is scale. times
     * are in seconds, and values holds one group per key.
     */
    private static final class Ch { int node; int path; boolean step; float[] times; float[] values; }

    private static final class Model {
        /**
         * order lists node indices parents first and is built after parsing.
         */
        Node[] nodes; int[] order;
        Prim[] prims;
        Skin[] skins;
        float length;
        Ch[] channels;
        boolean[] glow, blend;
        float[] normTranslation = new float[3];
        float normScale;
        float normRotY;
        boolean flap;
        float[] flapParams = new float[7]; // base angle, amplitude, speed, yaw amplitude, hinge x, y, z
        float[] place = new float[5]; // offset x, y, z (pixels), yaw, scale
    }

    /**
     * An id lands in exactly one of CACHE or FAILED after its first load, and a failed id is never
     * read again.
     */
    private static final Map<String, Model> CACHE = new HashMap<>();
    private static final Set<String> FAILED = new HashSet<>();

    /**
     * Reads an int count and then that many big-endian floats. A negative count throws, and
     * model's catch records the failure.
     */
    private static float[] floats(DataInputStream in) throws IOException {
        float[] a = new float[in.readInt()];
        for (int i = 0; i < a.length; i++) a[i] = in.readFloat();
        return a;
    }
    private static int[] ints(DataInputStream in) throws IOException {
        int[] a = new int[in.readInt()];
        for (int i = 0; i < a.length; i++) a[i] = in.readInt();
        return a;
    }

    /**
     * The fields are read in the exact order they were written, so reordering any read shifts
     * every later value. If the resource is absent the stream is null and the gzip constructor
     * throws, which the catch records as a failure.
     */
    private static Model model(String id) {
        Model m = CACHE.get(id);
        if (m != null || FAILED.contains(id)) return m;
        try (InputStream res = GltfCosmetics.class.getResourceAsStream("/assets/peltevia_menu/gltf/" + id + ".agc");
             GZIPInputStream gz = new GZIPInputStream(res);
             DataInputStream in = new DataInputStream(new BufferedInputStream(gz, 65536))) {
            byte[] mag = new byte[4];
            in.readFully(mag);
            // Rejects a file whose first four bytes are not the ASCII magic before anything else
            // is read.
            if (!new String(mag, StandardCharsets.US_ASCII).equals("AGC2")) throw new IllegalStateException("bad magic");
            Model mdl = new Model();

            mdl.nodes = new Node[in.readInt()];
            for (int k = 0; k < mdl.nodes.length; k++) {
                Node n = new Node();
                n.parent = in.readInt();
                for (int j = 0; j < 3; j++) n.t[j] = in.readFloat();
                for (int j = 0; j < 4; j++) n.r[j] = in.readFloat();
                for (int j = 0; j < 3; j++) n.s[j] = in.readFloat();
                mdl.nodes[k] = n;
            }
            mdl.prims = new Prim[in.readInt()];
            for (int k = 0; k < mdl.prims.length; k++) {
                Prim p = new Prim();
                // Each primitive is four ints followed by three length-prefixed arrays.
                p.node = in.readInt(); p.material = in.readInt(); p.side = in.readInt(); p.skin = in.readInt();
                p.vertices = floats(in); p.indices = ints(in); p.jointWeights = floats(in);
                mdl.prims[k] = p;
            }
            mdl.skins = new Skin[in.readInt()];
            for (int k = 0; k < mdl.skins.length; k++) {
                Skin s = new Skin();
                s.joints = ints(in); s.inverseBind = floats(in);
                mdl.skins[k] = s;
            }
            // Clip length in seconds. Zero or less disables looping in submit, which then samples
            // every channel at time 0.
            mdl.length = in.readFloat();
            mdl.channels = new Ch[in.readInt()];
            for (int k = 0; k < mdl.channels.length; k++) {
                Ch c = new Ch();
                // Only the value 1 means stepped. Any other int interpolates.
                c.node = in.readInt(); c.path = in.readInt(); c.step = in.readInt() == 1;
                c.times = floats(in); c.values = floats(in);
                mdl.channels[k] = c;
            }
            int nm = in.readInt();
            mdl.glow = new boolean[nm]; mdl.blend = new boolean[nm];
            // Glow and blend flags come as int pairs per material, with 1 meaning true.
            for (int k = 0; k < nm; k++) { mdl.glow[k] = in.readInt() == 1; mdl.blend[k] = in.readInt() == 1; }
            for (int j = 0; j < 3; j++) mdl.normTranslation[j] = in.readFloat();
            mdl.normScale = in.readFloat();
            mdl.normRotY = in.readFloat();
            mdl.flap = in.readInt() == 1;
            for (int j = 0; j < 7; j++) mdl.flapParams[j] = in.readFloat();
            for (int j = 0; j < 5; j++) mdl.place[j] = in.readFloat();

            // parents first ordering so a parent's matrix exists before its children
            List<Integer> order = new ArrayList<>();
            boolean[] visited = new boolean[mdl.nodes.length];
            for (int k = 0; k < mdl.nodes.length; k++) visit(mdl, k, visited, order);
            mdl.order = order.stream().mapToInt(Integer::intValue).toArray();

            // Cached only after every field has parsed, so a half-read model is never stored.
            CACHE.put(id, mdl);
            return mdl;
        } catch (Throwable t) {
            // Throwable also covers runtime errors such as a bad parent index in visit, so any
            // such error marks the id as failed instead of escaping to the renderer.
            FAILED.add(id);
            CosmeticsClient.warnOnce("gltf-" + id, t);
            return null;
        }
    }
    /**
     * Depth-first over parent links: a node is appended only after its parent chain. For example,
     * parents [2, -1, 1] give the order [1, 2, 0].
     */
    private static void visit(Model mdl, int k, boolean[] vis, List<Integer> order) {
        if (vis[k]) return;
        int p = mdl.nodes[k].parent;
        if (p >= 0) visit(mdl, p, vis, order);
        vis[k] = true;
        order.add(k);
    }

    /**
     * Multiplies column-major 4x4 matrices (element row r, column c sits at c*4+r) and returns a
     * times b. So mul(parent, child) applies the child transform first.
     */
    private static float[] mul(float[] a, float[] b) {
        float[] o = new float[16];
        for (int c = 0; c < 4; c++) for (int r = 0; r < 4; r++) {
            o[c * 4 + r] = a[r] * b[c * 4] + a[4 + r] * b[c * 4 + 1]
                    + a[8 + r] * b[c * 4 + 2] + a[12 + r] * b[c * 4 + 3];
        }
        return o;
    }
    /**
     * Builds translation times rotation times scale in column-major order from a unit quaternion
     * (x, y, z, w). Each rotation column is scaled by its axis scale. For example, q = (0,0,0,1)
     * and s = (1,1,1) give the identity with t in the last column.
     */
    private static float[] trs(float[] t, float[] q, float[] s) {
        float x = q[0], y = q[1], z = q[2], w = q[3];
        float xx = x * 2, yy = y * 2, zz = z * 2, xy = x * yy, xz = x * zz, yz = y * zz;
        float wx = w * xx, wy = w * yy, wz = w * zz, a = x * xx, b = y * yy, c = z * zz;
        return new float[] {
                (1 - (b + c)) * s[0], (xy + wz) * s[0], (xz - wy) * s[0], 0,
                (xy - wz) * s[1], (1 - (a + c)) * s[1], (yz + wx) * s[1], 0,
                (xz + wy) * s[2], (yz - wx) * s[2], (1 - (a + b)) * s[2], 0,
                t[0], t[1], t[2], 1};
    }
    private static float[] slerp(float[] a, float[] b, float f) {
        float bx = b[0], by = b[1], bz = b[2], bw = b[3];
        float dot = a[0] * bx + a[1] * by + a[2] * bz + a[3] * bw;
        // Negating b when the dot product is negative takes the shorter arc, since q and -q are
        // the same rotation.
        if (dot < 0) {
            dot = -dot; bx = -bx; by = -by; bz = -bz; bw = -bw;
        }
        float wa = 1 - f, wb = f;
        // For nearly parallel quaternions sin(theta) approaches zero, so the plain linear weights
        // are kept. Otherwise the weights are spherical: for example, dot 0 and f 0.5 give theta
        // pi/2 and both weights about 0.7071.
        if (dot < 0.9995f) {
            double th = Math.acos(dot), s0 = Math.sin(th);
            wa = (float) (Math.sin((1 - f) * th) / s0);
            wb = (float) (Math.sin(f * th) / s0);
        }
        float[] q = {a[0] * wa + bx * wb, a[1] * wa + by * wb,
                a[2] * wa + bz * wb, a[3] * wa + bw * wb};
        float len = (float) Math.sqrt(q[0] * q[0] + q[1] * q[1] + q[2] * q[2] + q[3] * q[3]);
        // Renormalises, which matters mostly for the linear fallback.
        if (len > 0) for (int i = 0; i < 4; i++) q[i] /= len;
        return q;
    }
    private static float[] sample(Ch c, float t) {
        int n = c.path == 1 ? 4 : 3; // rotation channels have 4 values, 3 otherwise
        int k = c.times.length - 1;
        if (t <= c.times[0]) return Arrays.copyOfRange(c.values, 0, n);
        if (t >= c.times[k]) return Arrays.copyOfRange(c.values, k * n, k * n + n);
        int i = 0;
        while (i < k - 1 && t >= c.times[i + 1]) i++;
        // Stepped channels hold the earlier key. The 1e-6 floor stops a division by zero when two
        // keys share a time.
        float f = c.step ? 0.0f : (t - c.times[i]) / Math.max(1e-6f, c.times[i + 1] - c.times[i]);
        float[] a = Arrays.copyOfRange(c.values, i * n, i * n + n);
        float[] b = Arrays.copyOfRange(c.values, i * n + n, i * n + 2 * n);
        if (n == 4) return slerp(a, b, f);
        for (int j = 0; j < 3; j++) a[j] += (b[j] - a[j]) * f;
        return a;
    }

    // Wing flap rotation around the hinge point. side = -1 for left, 1 for right.
    private static float[] flapMatrix(float[] fp, int side, float t) {
        double rx = side * (fp[0] + fp[1] * Math.sin(t * fp[2]));
        double ry = fp[3] * Math.sin(t * fp[2] + 0.6) * side;
        float px = side * fp[4], py = fp[5], pz = fp[6];
        float cx = (float) Math.cos(rx), sx = (float) Math.sin(rx);
        float cy = (float) Math.cos(ry), sy = (float) Math.sin(ry);
        float[] m = {cy * cx, sy * cx, -sx, 0,
                -sy, cy, 0, 0,
                cy * sx, sy * sx, cx, 0,
                0, 0, 0, 1};
        // Sets the translation to hinge minus rotation times hinge, so the hinge point maps to
        // itself and the wing turns about it.
        m[12] = px - (m[0] * px + m[4] * py + m[8] * pz);
        m[13] = py - (m[1] * px + m[5] * py + m[9] * pz);
        m[14] = pz - (m[2] * px + m[6] * py + m[10] * pz);
        return m;
    }

    /**
     * Draws nothing when the model could not be loaded. Otherwise it poses the model at ageTicks
     * and submits every primitive under a pose pushed here and popped at the end.
     */
    static void submit(String id, PoseStack ps, SubmitNodeCollector sub, int light, float ageTicks) {
        Model m = model(id);
        if (m == null) return;

        float t = ageTicks / 20f; // glTF keyframes are in seconds
        // For example, length 2 and ageTicks 50 give t 2.5 and clip 0.5.
        float clip = m.length > 0 ? t % m.length : 0; // loop end back to 0
        int n = m.nodes.length;
        float[][] lt = new float[n][], lr = new float[n][], ls = new float[n][];
        // Starts from the rest pose. Channels then replace whole per-node vectors, and the node
        // arrays themselves are only read.
        for (int i = 0; i < n; i++) { lt[i] = m.nodes[i].t; lr[i] = m.nodes[i].r; ls[i] = m.nodes[i].s; }
        for (Ch c : m.channels) {
            // Channels that target a missing node are skipped rather than failing the frame.
            if (c.node < 0 || c.node >= n) continue;
            float[] v = sample(c, clip);
            if (c.path == 0) lt[c.node] = v;
            else if (c.path == 1) lr[c.node] = v;
            else ls[c.node] = v;
        }

        // each node's matrix in root space
        float[][] wm = new float[n][];
        // The parents-first order guarantees wm[p] is already filled when a child reads it.
        for (int i : m.order) {
            float[] mm = trs(lt[i], lr[i], ls[i]);
            int p = m.nodes[i].parent;
            wm[i] = p >= 0 ? mul(wm[p], mm) : mm;
        }
        // skin palettes: joint world matrix * inverse bind matrix
        float[][][] palette = new float[m.skins.length][][];
        for (int sI = 0; sI < m.skins.length; sI++) {
            Skin sk = m.skins[sI];
            palette[sI] = new float[sk.joints.length][];
            for (int j = 0; j < sk.joints.length; j++) {
                // Joint j's world matrix times its inverse bind matrix maps bind-pose vertices to
                // their posed position.
                palette[sI][j] = mul(wm[sk.joints[j]], Arrays.copyOfRange(sk.inverseBind, j * 16, j * 16 + 16));
            }
        }

        // Flapping uses the unwrapped time t, so it does not jump when the clip loops.
        float[] fLeft = m.flap ? flapMatrix(m.flapParams, -1, t) : null;
        float[] fRight = m.flap ? flapMatrix(m.flapParams, 1, t) : null;
        float cy = (float) Math.cos(m.normRotY), sy = (float) Math.sin(m.normRotY);

        ps.pushPose();
        // place is in pixels, sixteen to a block.
        ps.translate(m.place[0] / 16f, m.place[1] / 16f, m.place[2] / 16f); // offset in pixels
        if (m.place[3] != 0) ps.rotate(Axis.YP, m.place[3]); // yaw
        ps.scale(m.place[4], -m.place[4], -m.place[4]);              // scale and flip Y and Z

        // tmp16 is refilled for every skinned vertex and read only within the same loop iteration,
        // so one buffer is enough.
        float[] tmp16 = new float[16];
        for (Prim p : m.prims) {
            int nv = p.vertices.length / 8;
            float[] outV = new float[nv * 6];
            float[] Mw = wm[p.node];
            float[][] skin = p.skin >= 0 && p.skin < palette.length ? palette[p.skin] : null;
            float[] flap = p.side < 0 ? fLeft : (p.side > 0 ? fRight : null);
            for (int i = 0; i < nv; i++) {
                float[] M = Mw;
                if (skin != null) {
                    // Blends up to four palette matrices by weight and skips zero weights. If
                    // every weight is zero the matrix stays all zeros: the vertex collapses to the
                    // origin and its normal falls back to up at the length check.
                    Arrays.fill(tmp16, 0);
                    for (int s = 0; s < 4; s++) {
                        float w = p.jointWeights[i * 8 + 4 + s];
                        if (w == 0) continue;
                        float[] jm = skin[(int) p.jointWeights[i * 8 + s]];
                        for (int k = 0; k < 16; k++) tmp16[k] += jm[k] * w;
                    }
                    M = tmp16;
                }
                int o = i * 8;
                float px = p.vertices[o], py = p.vertices[o + 1], pz = p.vertices[o + 2];
                float nx = p.vertices[o + 5], ny = p.vertices[o + 6], nz = p.vertices[o + 7];
                float ox = M[0] * px + M[4] * py + M[8] * pz + M[12];
                float oy = M[1] * px + M[5] * py + M[9] * pz + M[13];
                float oz = M[2] * px + M[6] * py + M[10] * pz + M[14];
                // The normal takes only the 3x3 part, with no translation, and is normalised only
                // after normalisation and flap.
                float rx = M[0] * nx + M[4] * ny + M[8] * nz;
                float ry = M[1] * nx + M[5] * ny + M[9] * nz;
                float rz = M[2] * nx + M[6] * ny + M[10] * nz;
                // normalise. Translate, scale, rotY, then the same rotation on the normal.
                // The normal is a vector so no translation.
                float X = (ox + m.normTranslation[0]) * m.normScale;
                float Y = (oy + m.normTranslation[1]) * m.normScale;
                float Z = (oz + m.normTranslation[2]) * m.normScale;
                if (m.normRotY != 0) {
                    // Rotates both position and normal about Y by normRotY, using the cosine and
                    // sine computed once per frame.
                    float tx = cy * X + sy * Z, tz = -sy * X + cy * Z; X = tx; Z = tz;
                    tx = cy * rx + sy * rz; tz = -sy * rx + cy * rz; rx = tx; rz = tz;
                }
                if (flap != null) { // wing flap around the hinge
                    float fx = flap[0] * X + flap[4] * Y + flap[8] * Z + flap[12];
                    float fy = flap[1] * X + flap[5] * Y + flap[9] * Z + flap[13];
                    float fz = flap[2] * X + flap[6] * Y + flap[10] * Z + flap[14];
                    X = fx; Y = fy; Z = fz;
                    float tx = flap[0] * rx + flap[4] * ry + flap[8] * rz;
                    float ty = flap[1] * rx + flap[5] * ry + flap[9] * rz;
                    float tz = flap[2] * rx + flap[6] * ry + flap[10] * rz;
                    rx = tx; ry = ty; rz = tz;
                }
                float len = (float) Math.sqrt(rx * rx + ry * ry + rz * rz);
                // A degenerate normal becomes straight up, so the division below is never by zero.
                if (len < 1e-6f) { rx = 0; ry = 1; rz = 0; len = 1; }
                int q = i * 6;
                outV[q] = X; outV[q + 1] = Y; outV[q + 2] = Z;
                outV[q + 3] = rx / len; outV[q + 4] = ry / len; outV[q + 5] = rz / len;
            }
            // Clamps the material into the flag range. For example, three materials and index 5
            // give 2, and a negative index gives 0. With no flags the index is 0 and both flags
            // read false.
            int mi = Math.max(0, Math.min(m.glow.length - 1, p.material));
            boolean glow = m.glow.length > 0 && m.glow[mi];
            boolean blend = m.blend.length > 0 && m.blend[mi]; // translucent if blended, otherwise cutout
            Identifier tex = CosmeticLayer.texture(id + "_" + mi);
            // Glow takes precedence over blend. The texture name is the model id joined to the
            // clamped material index.
            RenderType type = glow ? RenderTypes.entityTranslucentEmissive(tex)
                    : blend ? RenderTypes.entityTranslucent(tex) : RenderTypes.entityCutout(tex);
            // Full block and sky light, so glowing parts ignore world lighting.
            int lt2 = glow ? CosmeticLayer.FULL_BRIGHT : light;
            // Each primitive gets its own outV array, and these locals are captured by the
            // callback. Later primitives therefore never overwrite vertices that an earlier
            // callback has yet to emit.
            float[] vv = p.vertices;
            int[] ix = p.indices;
            sub.submitCustomGeometry(ps, type, (pose, vc) -> {
                // Emits one vertex per index: positions and normals come from outV at 6 floats
                // each, UVs from the raw vertex data at 8 floats each. The color is plain white
                // and there is no overlay.
                for (int j = 0; j < ix.length; j++) {
                    int v = ix[j];
                    int q = v * 6, qq = v * 8;
                    vc.addVertex(pose, outV[q], outV[q + 1], outV[q + 2])
                            .setColor(-1).setUv(vv[qq + 3], vv[qq + 4])
                            .setOverlay(OverlayTexture.NO_OVERLAY).setLight(lt2)
                            .setNormal(pose, outV[q + 3], outV[q + 4], outV[q + 5]);
                }
            });
        }
        // Matches the push above, so the caller's pose stack is left as it was.
        ps.popPose();
    }
}
