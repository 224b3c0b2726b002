/*
 * Builds and draws glowing cosmetic effects around the avatar preview. On first use, ensure turns
 * each alpha function into a 64 by 64 white texture with a registered identifier. render then
 * picks a named aura and fills per-texture batches with quads in pixel units through the shape
 * helpers, then hands each non-empty batch to submit. Motion is timed from the avatar's
 * ageInTicks, and rnd hashes keep each particle's layout stable from frame to frame. vertex
 * converts positions to model space and reads the static lift that each submit callback writes
 * just before emitting.
 */
package com.peltevia.menu.cosmetics;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Procedural aura effects around the avatar and glowing halo orbs. Sprite
 * textures are generated once from alpha functions; geometry is rebuilt per
 * frame into batches that are drawn double-sided with full brightness.
 */
final class AuraFx {

    /**
     * Packed lightmap value 0xF000F0, the maximum of 240 in both the block and sky halves, so
     * every vertex is drawn fully lit whatever its surroundings.
     */
    private static final int LIGHT = 15728880;
    /**
     * These stay null until ensure fills them; GLOW is assigned first and doubles as the flag that
     * the set has been built.
     */
    private static Identifier GLOW, SPARK, RUNE, HEART, PETAL, FLAKE, BEAM, GLYPHS, CUBE;

    private AuraFx() {}

    /**
     * Maps a texel's centred coordinates, each in [-1, 1], to an alpha value; make clamps the
     * result to [0, 1], so a function may overshoot or go negative freely.
     */
    interface Alpha { float at(float s, float t); }

    // ---- procedural sprites ----

    private static Identifier make(String name, Alpha fn) {
        // Samples fn at pixel centres: x = 0 gives s = (0.5/64)·2 - 1 ≈ -0.984 and x = 63 gives ≈
        // 0.984, so the edges at ±1 are never sampled. Alpha is truncated to 0..255 and packed
        // into the top byte over pure white, leaving the tint to the vertex color.
        int n = 64;
        NativeImage img = new NativeImage(n, n, true);
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                float s = ((x + 0.5f) / n) * 2f - 1f;
                float t = ((y + 0.5f) / n) * 2f - 1f;
                int a = (int) (Math.max(0f, Math.min(1f, fn.at(s, t))) * 255f);
                img.setPixel(x, y, (a << 24) | 0xFFFFFF);
            }
        }
        // The texture is uploaded before it is registered, under namespace peltevia_menu and path
        // aura/<name>, so it is ready when a render type first binds it.
        Identifier id = Identifier.fromNamespaceAndPath("peltevia_menu", "aura/" + name);
        DynamicTexture tex = new DynamicTexture(() -> "peltevia_aura_" + name, img);
        tex.upload();
        Minecraft.getInstance().getTextureManager().register(id, tex);
        return id;
    }

    /**
     * Gaussian bump that is 1 at center and about 0.37 one width away. Example band(0.95, 0.93,
     * 0.035): x = 0.571, x² = 0.327, result ≈ 0.72.
     */
    private static float band(float c, float center, float width) {
        float x = Math.abs(c - center) / width;
        return (float) Math.exp(-x * x);
    }

    /**
     * u projects the point onto the segment's line and is clamped to [0, 1], so points past either
     * end measure to that endpoint. Example: point (0, 1) against (-1, 0)-(1, 0) gives u = 0.5,
     * nearest point (0, 0), distance 1. The two endpoints must differ, or the denominator is zero.
     */
    private static float segDist(float s, float t, float ax, float ay, float bx, float by) {
        float dx = bx - ax, dy = by - ay;
        float u = ((s - ax) * dx + (t - ay) * dy) / (dx * dx + dy * dy);
        u = Math.max(0f, Math.min(1f, u));
        float ex = s - (ax + u * dx), ey = t - (ay + u * dy);
        return (float) Math.sqrt(ex * ex + ey * ey);
    }

    // glyph strokes as line segments (x1, y1, x2, y2).
    private static final float[][][] GLYPH_STROKES = {
            {{-0.5f, -0.7f, -0.5f, 0.7f}, {-0.5f, -0.7f, 0.5f, -0.2f}, {-0.5f, 0.0f, 0.5f, -0.5f}},
            {{0.0f, -0.7f, 0.0f, 0.7f}, {-0.5f, -0.4f, 0.5f, 0.0f}, {0.5f, -0.4f, -0.5f, 0.0f}},
            {{-0.5f, -0.7f, -0.5f, 0.7f}, {0.5f, -0.7f, 0.5f, 0.7f}, {-0.5f, -0.1f, 0.5f, 0.3f}},
            {{-0.5f, 0.7f, 0.0f, -0.7f}, {0.0f, -0.7f, 0.5f, 0.7f}, {-0.3f, 0.15f, 0.3f, 0.15f}},
            {{0.0f, -0.7f, 0.0f, 0.7f}, {0.0f, -0.7f, 0.5f, -0.3f}, {0.0f, -0.1f, -0.5f, 0.3f}},
            {{-0.5f, -0.7f, 0.5f, 0.7f}, {0.5f, -0.7f, -0.5f, 0.7f}, {-0.5f, 0.0f, 0.5f, 0.0f}},
    };

    /**
     * Builds all nine textures once; later calls return at once because GLOW is non-null. It needs
     * the client Minecraft instance, since make registers with its texture manager, and both
     * render and halos call it before drawing.
     */
    private static void ensure() {
        if (GLOW != null) return;
        // Soft round glow (1 - r)^2.2: full at the centre and zero from radius 1 outward; at r =
        // 0.5 the alpha is 0.5^2.2 ≈ 0.22.
        GLOW = make("glow", (s, t) -> (float) Math.pow(Math.max(0f, 1f - (float) Math.hypot(s, t)), 2.2));
        // Four-pointed star: two streaks that fall off fast across their width (factor 10) and
        // slowly along it (1.8), keeping the brighter of the two, plus a round core (1 - r)^4 ·
        // 0.9; near the centre the sum passes 1 and make clamps it.
        SPARK = make("spark", (s, t) -> {
            float r = (float) Math.hypot(s, t);
            return (float) Math.max(Math.exp(-Math.abs(s) * 10) * Math.exp(-Math.abs(t) * 1.8),
                    Math.exp(-Math.abs(t) * 10) * Math.exp(-Math.abs(s) * 1.8))
                    + (float) Math.pow(Math.max(0, 1 - r), 4) * 0.9f;
        });
        // rune circle: rings, notches and rotated triangles.
        RUNE = make("rune", (s, t) -> {
            // Three Gaussian rings at radii 0.93, 0.80 and 0.56 form the base, the middle and
            // inner ones thinner and dimmer.
            float r = (float) Math.hypot(s, t);
            double a = Math.atan2(t, s);
            float v = band(r, 0.93f, 0.035f) + band(r, 0.80f, 0.018f) * 0.9f + band(r, 0.56f, 0.022f) * 0.8f;
            if (r > 0.83f && r < 0.90f) {
                // The angle is mapped onto 24 equal sectors starting at -π, and the sector index
                // mod 3 picks a wide dash, a single thin tick or a pair of ticks. Example: a = 0
                // gives n = 12, index mod 3 = 0 and f = 0, which lies outside 0.2..0.8, so that
                // spot stays dark.
                double n = (a + Math.PI) / (Math.PI * 2) * 24;
                double f = n - Math.floor(n);
                boolean on = (Math.floor(n) % 3 == 0 ? f > 0.2 && f < 0.8
                        : Math.floor(n) % 3 == 1 ? f > 0.42 && f < 0.58 : f > 0.3 && f < 0.45 || f > 0.55 && f < 0.7);
                if (on) v += 0.85f;
            }
            // Two triangles inscribed in the inner ring, the second turned by π, make a
            // six-pointed star; tri keeps the nearest distance to any of the six edges, starting
            // at 9 so the first real distance replaces it.
            float tri = 9f;
            float rr = 0.56f;
            for (int k = 0; k < 2; k++) {
                for (int j = 0; j < 3; j++) {
                    double a1 = Math.PI / 2 + k * Math.PI + j * Math.PI * 2 / 3;
                    double a2 = a1 + Math.PI * 2 / 3;
                    tri = Math.min(tri, segDist(s, t, (float) (Math.cos(a1) * rr), (float) (Math.sin(a1) * rr),
                            (float) (Math.cos(a2) * rr), (float) (Math.sin(a2) * rr)));
                }
            }
            // Turns edge distance into a line about 0.018 wide, then adds a faint fill (1 - r)^3 ·
            // 0.12 toward the centre.
            v += (float) Math.exp(-tri * tri / (0.018f * 0.018f)) * 0.8f;
            v += (float) Math.pow(Math.max(0, 1 - r), 3) * 0.12f;
            return v;
        });
        // Points where (x² + y² - 1)³ - x²y³ ≤ 0 lie inside the heart. t is negated because image
        // rows grow downward, and the 1.3 scale and 0.3 offset fit the shape in the square.
        // Outside, alpha falls linearly to zero at f = 1/6, and a round glow of up to 0.35 is
        // added on top.
        HEART = make("heart", (s, t) -> {
            float hx = s * 1.3f, hy = -t * 1.3f + 0.3f;
            float f = (float) (Math.pow(hx * hx + hy * hy - 1, 3) - hx * hx * hy * hy * hy);
            float core = f <= 0 ? 1f : Math.max(0, 1 - f * 6);
            return core * 0.95f + (float) Math.pow(Math.max(0, 1 - Math.hypot(s, t)), 2) * 0.35f;
        });
        // Upright ellipse with half-widths 0.38 (√0.1444) across and 0.82 (√0.6724) along t, where
        // q = 1 on its edge. Inside, alpha drops from 1 at the centre to 0.65 at the rim, then
        // fades to zero by q = 1.2.
        PETAL = make("petal", (s, t) -> {
            float q = (s * s) / 0.1444f + (t * t) / 0.6724f;
            float v = q <= 1 ? 1 - q * 0.35f : Math.max(0, 1 - (q - 1) * 5);
            if (Math.abs(s) < 0.04f && q < 0.9f) v *= 0.7f; // soft central vein
            return v;
        });
        // snowflake: six spokes with side branches at two radii.
        FLAKE = make("flake", (s, t) -> {
            // The angle is folded into one 60° sector so a single spoke formula serves all six;
            // the double modulo keeps m non-negative, since Java's % keeps the sign of atan2's
            // negative angles.
            float r = (float) Math.hypot(s, t);
            double a = Math.atan2(t, s);
            double sec = Math.PI * 2 / 6;
            double m = ((a % sec) + sec) % sec;
            // y is the perpendicular distance to the nearest spoke; the spoke is a Gaussian in y
            // and stops at r = 0.95.
            float y = (float) (r * Math.sin(Math.min(m, sec - m)));
            float v = r < 0.95f ? (float) Math.exp(-(y * y) / 0.0016) : 0f;
            for (float ring : new float[]{0.45f, 0.70f}) {
                float d = Math.abs(r - ring);
                // Near each branch radius the brightest line is where y ≈ 0.9 · |r - ring|,
                // forming a V on either side of the spoke; max keeps branches from adding onto the
                // spoke.
                if (d < 0.18f && y < 0.18f)
                    v = Math.max(v, (float) Math.exp(-(Math.pow(Math.abs(y - d * 0.9f), 2)) / 0.0012));
            }
            // Bright centre dot that fades to zero at r = 0.4.
            v += (float) Math.pow(Math.max(0, 1 - r * 2.5f), 2);
            return v;
        });
        // Brightest down the middle column and along the bottom rows: t ≈ -1 at the top row gives
        // zero and t ≈ 1 at the bottom gives full. beam puts v = 1 at its starting height, so
        // beams glow most there.
        BEAM = make("beam", (s, t) -> (float) (Math.pow(Math.max(0, 1 - Math.abs(s)), 2.5)
                * Math.pow((t + 1) / 2, 1.6)));
        GLYPHS = make("glyphs", (s, t) -> {
            // Two horizontal bars near the top and bottom edges frame the strip.
            float bars = band(t, -0.86f, 0.05f) + band(t, 0.86f, 0.05f);
            float gx = (s + 1f) * 2f;
            // The width is split into four glyph cells, and min(3, …) caps the cell index at 3. lx
            // rescales a cell to [-1, 1], and gy stretches t so strokes reaching ±0.7 end at about
            // ±0.5, inside the bars.
            int col = Math.min(3, (int) gx);
            float lx = (gx - col) * 2f - 1f;
            float gy = t / 0.72f;
            float dmin = 9f;
            // Cells 0 to 3 pick glyphs (col·5 + 2) mod 6 = 2, 1, 0 and 5, so the other two stroke
            // sets never appear in this texture.
            float[][] strokes = GLYPH_STROKES[(col * 5 + 2) % GLYPH_STROKES.length];
            for (float[] st : strokes) dmin = Math.min(dmin, segDist(lx, gy, st[0], st[1], st[2], st[3]));
            // Each stroke gets a sharp core (variance 0.0081) and a wider halo at quarter
            // strength, over a 0.06 floor that keeps the whole strip faintly visible.
            return bars + ((float) Math.exp(-dmin * dmin / 0.0081f)
                    + (float) Math.exp(-dmin * dmin / 0.0625f) * 0.25f) + 0.06f;
        });
        CUBE = make("cube", (s, t) -> {
            // Chebyshev distance turns the band at 0.86 into a square outline, drawn over a 0.18
            // fill and a soft round centre glow.
            float inf = Math.max(Math.abs(s), Math.abs(t));
            return band(inf, 0.86f, 0.10f) * 1.1f + 0.18f + (float) Math.pow(Math.max(0, 1 - Math.hypot(s, t)), 2) * 0.35f;
        });
    }

    // ---- batched additive/translucent emissive geometry ----

    private static final class Batch {
        /**
         * Each entry in quads is 21 floats: four vertices of x, y, z, u and v, then the packed
         * ARGB color stored as float bits. submit uses additive to choose the render type.
         */
        final Identifier tex; final boolean additive; final List<float[]> quads = new ArrayList<>();
        Batch(Identifier tex, boolean additive) { this.tex = tex; this.additive = additive; }
    }

    /**
     * Vertices a, c, d and e get UVs (0,0), (1,0), (1,1) and (0,1), so each quad shows the whole
     * texture; the color int is carried through intBitsToFloat and read back with
     * floatToRawIntBits.
     */
    private static void quad(Batch b, float[] a, float[] c, float[] d, float[] e, int color) {
        b.quads.add(new float[]{a[0], a[1], a[2], 0, 0, c[0], c[1], c[2], 1, 0,
                d[0], d[1], d[2], 1, 1, e[0], e[1], e[2], 0, 1, Float.intBitsToFloat(color)});
    }

    private static void orb(Batch b, double x, double y, double z, double s, int color) {
        // Three perpendicular squares of side s through the point, one in each axis plane, so the
        // glow looks round from any view. Example: s = 2 gives h = 1, and each square reaches one
        // unit either side of the centre.
        float h = (float) s / 2;
        float cx = (float) x, cy = (float) y, cz = (float) z;
        quad(b, new float[]{cx - h, cy + h, cz}, new float[]{cx + h, cy + h, cz},
                new float[]{cx + h, cy - h, cz}, new float[]{cx - h, cy - h, cz}, color);
        quad(b, new float[]{cx, cy + h, cz - h}, new float[]{cx, cy + h, cz + h},
                new float[]{cx, cy - h, cz + h}, new float[]{cx, cy - h, cz - h}, color);
        quad(b, new float[]{cx - h, cy, cz - h}, new float[]{cx + h, cy, cz - h},
                new float[]{cx + h, cy, cz + h}, new float[]{cx - h, cy, cz + h}, color);
    }

    // vertical cross of two quads, rotated about the Y axis by spin.
    private static void sprite(Batch b, double x, double y, double z, double s, double spin, int color) {
        float h = (float) s / 2;
        float cx = (float) x, cy = (float) y, cz = (float) z;
        for (int k = 0; k < 2; k++) {
            // The second quad is turned 90° from the first; (dx, dz) is the half-width vector
            // along the angle, so each quad's edges run from centre - (dx, dz) to centre + (dx,
            // dz).
            double a = spin + k * Math.PI / 2;
            float dx = (float) Math.cos(a) * h, dz = (float) Math.sin(a) * h;
            quad(b, new float[]{cx - dx, cy + h, cz - dz}, new float[]{cx + dx, cy + h, cz + dz},
                    new float[]{cx + dx, cy - h, cz + dz}, new float[]{cx - dx, cy - h, cz - dz}, color);
        }
    }

    private static void ring(Batch b, double y, double r, double angle, int color) {
        float rf = (float) r, cy = (float) y;
        // Flat square at height y, centred on the Y axis, with half-side r and turned by angle. At
        // angle 0, dx = r and dz = 0, giving corners (-r, -r), (r, -r), (r, r) and (-r, r), so the
        // outer circle of the rune texture shows at about 0.93 r.
        float dx = (float) Math.cos(angle) * rf, dz = (float) Math.sin(angle) * rf;
        quad(b, new float[]{-dx + dz, cy, -dz - dx}, new float[]{dx + dz, cy, dz - dx},
                new float[]{dx - dz, cy, dz + dx}, new float[]{-dx - dz, cy, -dz + dx}, color);
    }

    private static void beam(Batch b, double x, double z, double y, double len, double width, int color) {
        // Parameters come as x, z and then the base height y; the two crossed quads run from y up
        // to y + len, with v = 0 at the top and v = 1 at the base.
        float cx = (float) x, cz = (float) z, y0 = (float) y, y1 = (float) (y + len), w = (float) width / 2;
        quad(b, new float[]{cx - w, y1, cz}, new float[]{cx + w, y1, cz},
                new float[]{cx + w, y0, cz}, new float[]{cx - w, y0, cz}, color);
        quad(b, new float[]{cx, y1, cz - w}, new float[]{cx, y1, cz + w},
                new float[]{cx, y0, cz + w}, new float[]{cx, y0, cz - w}, color);
    }

    // a slab of rune letters on a band around +Y, centered at (0,0,0).
    private static void runeBand(Batch b, double yMin, double height, double radius, double rot, int segs, int color) {
        // Approximates a cylinder with segs flat panels, each showing the full glyph strip. With
        // segs = 12 each panel spans 30°, a chord of 2·radius·sin 15° ≈ 0.52 radius, about 6.7 for
        // radius 13.
        float y0 = (float) yMin, y1 = (float) (yMin + height);
        for (int i = 0; i < segs; i++) {
            double a0 = rot + i * Math.PI * 2 / segs;
            double a1 = rot + (i + 1) * Math.PI * 2 / segs;
            float x0 = (float) (Math.cos(a0) * radius), z0 = (float) (Math.sin(a0) * radius);
            float x1 = (float) (Math.cos(a1) * radius), z1 = (float) (Math.sin(a1) * radius);
            quad(b, new float[]{x0, y1, z0}, new float[]{x1, y1, z1}, new float[]{x1, y0, z1}, new float[]{x0, y0, z0}, color);
        }
    }

    // ---- rotated cubes ----

    private static void cube(Batch b, double cx, double cy, double cz, double size,
                             double yaw, double pitch, int color) {
        // Corner i takes x from bit 0, y from bit 1 and z from bit 2 of its index, each ±h. Each
        // corner is rotated about X by pitch, then about Y by yaw, then moved to the centre.
        double h = size / 2;
        float[][] v = new float[8][];
        double cosYaw = Math.cos(yaw), sinYaw = Math.sin(yaw), cosPitch = Math.cos(pitch), sinPitch = Math.sin(pitch);
        for (int i = 0; i < 8; i++) {
            double x = (i & 1) == 0 ? -h : h, y = (i & 2) == 0 ? -h : h, z = (i & 4) == 0 ? -h : h;
            double y2 = y * cosPitch - z * sinPitch, z2 = y * sinPitch + z * cosPitch;
            double x3 = x * cosYaw + z2 * sinYaw, z3 = -x * sinYaw + z2 * cosYaw;
            v[i] = new float[]{(float) (cx + x3), (float) (cy + y2), (float) (cz + z3)};
        }
        // Each face lists the four corners that share one coordinate; for example {0, 1, 3, 2} is
        // the z = -h face. Winding order does not matter here because submit draws both sides.
        int[][] faces = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
        for (int[] f : faces) quad(b, v[f[0]], v[f[1]], v[f[2]], v[f[3]], color);
    }

    // ---- color / motion helpers ----

    private static int rgba(int rgb, double a) {
        // Alpha is clamped and rounded to 0..255, and each RGB channel is scaled by it, so colors
        // are premultiplied and darken as they fade. Example rgba(0x22D3EE, 0.5): aa = 128, and
        // channels 34, 211, 238 become 17, 105, 119, giving 0x80116977, a negative int.
        int aa = (int) Math.round(Math.max(0, Math.min(1, a)) * 255);
        return (aa << 24) | (((rgb >> 16) & 255) * aa / 255) << 16
                | (((rgb >> 8) & 255) * aa / 255) << 8 | ((rgb & 255) * aa / 255);
    }

    private static int lerpColor(int a, int b, double t) {
        // Per-channel linear blend with t clamped, each channel truncated and the alpha byte left
        // at zero. Example halfway from 0xFDE047 to 0xDC2626: 236.5, 131, 54.5 → 236, 131, 54.
        double k = Math.max(0, Math.min(1, t));
        return (int) (((a >> 16) & 255) * (1 - k) + ((b >> 16) & 255) * k) << 16
                | (int) (((a >> 8) & 255) * (1 - k) + ((b >> 8) & 255) * k) << 8
                | (int) ((a & 255) * (1 - k) + (b & 255) * k);
    }

    private static int hsv(double h, double s, double v) {
        // Hue wraps into [0, 1), negatives included, then falls into one of six sectors. Example h
        // = 0.5, s = 0.75, v = 1: i = 3, f = 0, p = 0.25, q = 1, giving r = 0.25 and g = b = 1,
        // i.e. 63, 255, 255.
        h = ((h % 1) + 1) % 1;
        int i = (int) (h * 6);
        double f = h * 6 - i, p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
        double r, g, b;
        switch (i % 6) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        return ((int) (r * 255) << 16) | ((int) (g * 255) << 8) | (int) (b * 255);
    }

    /**
     * Returns the fractional part in [0, 1), also for negatives: fract(-0.25) = 0.75.
     */
    private static double fract(double x) {
        return x - Math.floor(x);
    }

    /**
     * Gives a fixed value in [0, 1) per index and salt, so each particle keeps its own offset,
     * angle and radius across frames, and each salt gives the same particle an unrelated value.
     */
    private static double rnd(int i, int salt) {
        return fract(Math.sin(i * 12.9898 + salt * 78.233) * 43758.5453);
    }

    // ---- the auras ----

    static void render(String aura, PoseStack pose, SubmitNodeCollector collector, AvatarRenderState state) {
        ensure();
        double t = state.ageInTicks;
        // Crouching sets a lift of 0.2 · 16 = 3.2 pixel units, which vertex adds to every y before
        // flipping.
        float lift = state.isCrouching ? (float) (0.2 * 16) : 0f;

        // The four shared batches all draw additively; only the auras that need them create
        // sprites and opaque, and submit skips any batch left empty.
        Batch halo = new Batch(GLOW, true);
        Batch star = new Batch(SPARK, true);
        Batch ground = new Batch(RUNE, true);
        Batch beams = new Batch(BEAM, true);
        Batch sprites = null, opaque = null;
        // breathe swings between 0 and 1 with a period of 2π/0.12 ≈ 52 ticks and pulses ring and
        // halo alpha.
        double breathe = 0.5 + 0.5 * Math.sin(t * 0.12);

        // An unknown aura name returns here, before anything is submitted.
        switch (aura) {
            case "rune_circle" -> {
                sprites = new Batch(GLYPHS, true);
                opaque = new Batch(CUBE, true);
                ring(ground, 0.15, 15.0, t * 0.02, rgba(0x22D3EE, 0.55 + 0.3 * breathe));
                ring(ground, 0.25, 9.5, -t * 0.03, rgba(0xC084FC, 0.45 + 0.2 * breathe));
                ring(halo, 0.10, 19.0, 0, rgba(0x6D28D9, 0.35));
                runeBand(sprites, 1.0, 3.4, 13.0, t * 0.025, 12, rgba(0x67E8F9, 0.85 + 0.15 * breathe));
                runeBand(sprites, 5.2, 3.0, 12.4, -t * 0.02 + 0.4, 12, rgba(0xD8B4FE, 0.75 + 0.2 * (1 - breathe)));
                // Seven cubes evenly spaced around a slowly turning circle, with heights cycling
                // through tiers at 4, 8 and 12 plus a bob; each gets a glow orb 2.6 times its size
                // at the same spot.
                for (int i = 0; i < 7; i++) {
                    double ang = t * 0.018 + i * Math.PI * 2 / 7;
                    double r = 14.5 + Math.sin(t * 0.05 + i * 1.7) * 1.2;
                    double y = 4 + (i % 3) * 4 + Math.sin(t * 0.08 + i) * 1.6;
                    int c = i % 2 == 0 ? 0x22D3EE : 0xC084FC;
                    double s = 2.0 + (i % 3) * 0.35;
                    cube(opaque, Math.cos(ang) * r, y, Math.sin(ang) * r, s, t * 0.05 + i, t * 0.037 + i * 0.6, rgba(c, 0.95));
                    orb(halo, Math.cos(ang) * r, y, Math.sin(ang) * r, s * 2.6, rgba(c, 0.30));
                }
                for (int i = 0; i < 14; i++) {
                    // Each spark rises as p goes from 0 to 1 over 1/0.012 ≈ 83 ticks, reaching
                    // height 30, and rnd staggers the starts; alpha sin(pπ) fades it in and out.
                    double p = fract(t * 0.012 + rnd(i, 21));
                    double ang = rnd(i, 22) * Math.PI * 2 + t * 0.01;
                    double r = 10.0 + rnd(i, 23) * 5.0;
                    orb(star, Math.cos(ang) * r, p * 30, Math.sin(ang) * r, 1.3, rgba(i % 2 == 0 ? 0xA5F3FC : 0xE9D5FF, Math.sin(p * Math.PI)));
                }
            }
            case "soul" -> {
                ring(ground, 0.15, 15.0, t * 0.02, rgba(0x22D3EE, 0.55 + 0.25 * breathe));
                ring(ground, 0.25, 9.0, -t * 0.035, rgba(0x67E8F9, 0.45));
                ring(halo, 0.10, 18.0, 0, rgba(0x0891B2, 0.35));
                // Two strands offset by π form a double helix.
                for (int strand = 0; strand < 2; strand++) {
                    helixOrbs(halo, t, strand * Math.PI, 7.5, 32, 12, 0x22D3EE, 0xA5F3FC, 2.6);
                }
                for (int i = 0; i < 5; i++) {
                    // Five beams stand at fixed angles on a circle of radius 11; as p runs from 0
                    // to 1 the base rises to 10 while the length shrinks from 18 to 10.
                    double p = fract(t * 0.012 + rnd(i, 1));
                    double ang = rnd(i, 2) * Math.PI * 2;
                    beam(beams, Math.cos(ang) * 11, Math.sin(ang) * 11, p * 10, 10 + 8 * (1 - p), 1.6, rgba(0x22D3EE, 0.6 * Math.sin(p * Math.PI)));
                }
            }
            case "flames" -> {
                ring(ground, 0.15, 14.0, t * 0.025, rgba(0xF97316, 0.5 + 0.3 * breathe));
                ring(halo, 0.10, 17.0, 0, rgba(0xEA580C, 0.4));
                // Flame orbs rise to 22 while closing in, turning from yellow to red. Example p =
                // 0.5: radius 11 · 0.7 = 7.7, height 11, base size 3.25 times a flicker of 0.8 to
                // 1.2, alpha 0.9 · 0.6 = 0.54.
                for (int i = 0; i < 26; i++) {
                    double p = fract(t * 0.02 + rnd(i, 3));
                    double ang = rnd(i, 4) * Math.PI * 2 + t * 0.01;
                    double r = 11.0 * (1 - p * 0.6);
                    int c = lerpColor(0xFDE047, 0xDC2626, p);
                    double s = (4.5 * (1 - p) + 1.0) * (0.8 + 0.4 * Math.sin(t * 0.6 + i));
                    orb(halo, Math.cos(ang) * r, p * 22, Math.sin(ang) * r, s, rgba(c, 0.9 * (1 - p * 0.8)));
                }
                // Embers climb faster, to 34, with a sideways wobble and a linear fade.
                for (int i = 0; i < 10; i++) {
                    double p = fract(t * 0.035 + rnd(i, 5));
                    double ang = rnd(i, 6) * Math.PI * 2;
                    orb(star, Math.cos(ang) * 8.0 + Math.sin(t * 0.1 + i) * 2, p * 34, Math.sin(ang) * 8.0, 1.6, rgba(0xFFE08A, 1 - p));
                }
            }
            case "ender" -> {
                ring(ground, 0.15, 16.0, -t * 0.02, rgba(0xA855F7, 0.55 + 0.3 * breathe));
                ring(ground, 0.25, 10.0, t * 0.03, rgba(0xC084FC, 0.4));
                orb(halo, 0, 16, 0, 9.0 + 3.0 * breathe, rgba(0x7E22CE, 0.55));
                // Particles spiral inward: the radius shrinks from 18 to 0 and the height spread
                // around 16 collapses as p reaches 1, while ang gains up to 5 extra radians. A
                // count of -5 makes trail step outward behind each one.
                for (int i = 0; i < 28; i++) {
                    double p = fract(t * 0.01 + rnd(i, 7));
                    double ang = rnd(i, 8) * Math.PI * 2 + p * 5;
                    double r = 18.0 * (1 - p);
                    double y = 16.0 + (rnd(i, 9) - 0.5) * 24.0 * (1 - p);
                    int c = lerpColor(0xE9D5FF, 0x9333EA, p);
                    trail(halo, ang, r, y, 2.2 * (0.4 + p), c, 0.95, -5, 0.8);
                }
                // Four beams about 90° apart (1.57 ≈ π/2) at radius 6, each 30 tall.
                for (int i = 0; i < 4; i++) {
                    double ang = i * 1.57 + t * 0.02;
                    beam(beams, Math.cos(ang) * 6, Math.sin(ang) * 6, 0, 30, 1.4, rgba(0xA855F7, 0.25 + 0.15 * breathe));
                }
            }
            case "totem" -> {
                ring(ground, 0.15, 14.0, t * 0.03, rgba(0xFACC15, 0.5 + 0.3 * breathe));
                ring(halo, 0.10, 16.0, 0, rgba(0x65A30D, 0.3));
                for (int strand = 0; strand < 2; strand++) {
                    helixOrbs(star, t, strand * Math.PI, 9.0, 36, 16, strand == 0 ? 0xFACC15 : 0x4ADE80, strand == 0 ? 0xFEF08A : 0xBBF7D0, 2.4);
                }
            }
            case "stardust" -> {
                ring(ground, 0.15, 13.0, t * 0.015, rgba(0xFDE68A, 0.35 + 0.2 * breathe));
                // Three orbit planes given as lean and face angles; even-numbered planes turn one
                // way and the odd one the other.
                double[][] planes = {{0, 0}, {0.9, 0}, {-0.9, 1.2}};
                for (int p = 0; p < 3; p++) {
                    for (int i = 0; i < 5; i++) {
                        double ang0 = t * 0.07 * (p % 2 == 0 ? 1 : -1) + i * Math.PI * 2 / 5 + p;
                        // k = 0 is a comet head, a bright spark scaled by a twinkle between 0.2
                        // and 1.0; k = 1..6 trail behind it in 0.09 rad steps, shrinking and
                        // fading as 1 - k/7.
                        for (int k = 0; k < 7; k++) {
                            double ang = ang0 - k * 0.09 * (p % 2 == 0 ? 1 : -1);
                            double[] w = tilted(ang, 11.0, planes[p][0], planes[p][1]);
                            double tw = 0.6 + 0.4 * Math.sin(t * 0.3 + i * 2 + p);
                            if (k == 0) {
                                orb(star, w[0], 16 + w[1], w[2], 3.2 * tw, rgba(0xFFFBEB, 1.0));
                            } else {
                                orb(halo, w[0], 16 + w[1], w[2], 2.0 * (1 - k / 7.0), rgba(0xFDE68A, 0.55 * (1 - k / 7.0)));
                            }
                        }
                    }
                }
            }
            case "hearts" -> {
                sprites = new Batch(HEART, false);
                orb(halo, 0, 32, 0, 14.0 + 3.0 * breathe, rgba(0xF43F5E, 0.25));
                for (int i = 0; i < 9; i++) {
                    // Nine hearts with phases i/9 rise in a staggered loop from 27 to 41; size
                    // follows sin(pπ), so each heart has zero size at both ends and the wrap back
                    // to the bottom is not seen.
                    double p = fract(t * 0.008 + i / 9.0);
                    double ang = i * Math.PI * 2 / 9 + t * 0.015;
                    double r = 7.0;
                    double s = 3.4 * Math.sin(p * Math.PI) * (0.9 + 0.15 * Math.sin(t * 0.25 + i));
                    sprite(sprites, Math.cos(ang) * r, 27 + p * 14, Math.sin(ang) * r, s, -ang, rgba(i % 2 == 0 ? 0xF43F5E : 0xFB7185, 0.95));
                    orb(halo, Math.cos(ang) * r, 27 + p * 14, Math.sin(ang) * r, s * 1.8, rgba(0xF43F5E, 0.35 * Math.sin(p * Math.PI)));
                }
            }
            case "notes" -> {
                for (int i = 0; i < 6; i++) {
                    // Six motes evenly spaced on a circle of radius 8.5 bob around height 30, each
                    // hue offset by i/6 and drifting slowly.
                    double ang = t * 0.06 + i * Math.PI / 3;
                    double y = 30 + Math.sin(ang * 2) * 2;
                    int c = hsv(t * 0.004 + i / 6.0, 0.75, 1);
                    // short fading trail of smaller motes
                    trail(star, ang, 8.5, y, 3.0, c, 1.0, 6, 0.08);
                    orb(halo, Math.cos(ang) * 8.5, y, Math.sin(ang) * 8.5, 6.0, rgba(c, 0.35));
                }
            }
            case "cherry" -> {
                sprites = new Batch(PETAL, false);
                ring(halo, 0.10, 16.0, 0, rgba(0xF9A8D4, 0.35));
                for (int i = 0; i < 22; i++) {
                    // Petals fall from 40 to 0 over 1/0.006 ≈ 167 ticks while swaying; alpha
                    // min(1, 1.6 sin(pπ)) reaches full well before mid-fall and fades only near
                    // the ends.
                    double p = fract(t * 0.006 + rnd(i, 11));
                    double ang = rnd(i, 12) * Math.PI * 2 + p * 3;
                    double r = 8.0 + rnd(i, 13) * 6.0;
                    double sway = Math.sin(t * 0.08 + i) * 2.0;
                    sprite(sprites, Math.cos(ang) * r + sway, 40 - p * 40, Math.sin(ang) * r, 2.6, t * 0.05 + i,
                            rgba(i % 3 == 0 ? 0xFBCFE8 : 0xF9A8D4, Math.min(1, Math.sin(p * Math.PI) * 1.6)));
                }
            }
            case "snow" -> {
                sprites = new Batch(FLAKE, true);
                ring(ground, 0.15, 14.0, t * 0.01, rgba(0xBAE6FD, 0.35 + 0.15 * breathe));
                for (int i = 0; i < 22; i++) {
                    // Uses the same falling scheme as the petals but slower, at 200 ticks per
                    // fall, with a flake size from 2.4 to 3.8 and additive blending.
                    double p = fract(t * 0.005 + rnd(i, 14));
                    double ang = rnd(i, 15) * Math.PI * 2;
                    double r = 7.0 + rnd(i, 16) * 8.0;
                    sprite(sprites, Math.cos(ang) * r + Math.sin(t * 0.05 + i) * 1.5, 40 - p * 40, Math.sin(ang) * r,
                            2.4 + rnd(i, 17) * 1.4, t * 0.03 + i, rgba(0xE0F2FE, Math.min(1, Math.sin(p * Math.PI) * 1.5)));
                }
            }
            default -> {
                return;
            }
        }

        // Batches go out in a fixed order: ground rings, beams, glow, sparks, then the optional
        // sprites and cubes.
        submit(collector, pose, ground, lift);
        submit(collector, pose, beams, lift);
        submit(collector, pose, halo, lift);
        submit(collector, pose, star, lift);
        if (sprites != null) submit(collector, pose, sprites, lift);
        if (opaque != null) submit(collector, pose, opaque, lift);
    }

    // a filament of little spheres tracing a point orbiting around +Y.
    private static void trail(Batch b, double ang, double r, double y, double size, int color, double alpha, int trail, double step) {
        // Draws n + 1 orbs: k = 0 sits at the given angle and each later orb one step further
        // back, so the sign of trail picks the side. f falls from 1 to 1/(n + 1), scaling size by
        // 0.45 + 0.55f and alpha by f². Example trail = 6: the last orb has f = 1/7 and about 0.53
        // of the head's size. A negative trail also widens the radius by 0.9 per step.
        int n = Math.abs(trail);
        double dir = trail < 0 ? -1 : 1;
        for (int k = 0; k <= n; k++) {
            double a = ang - k * step * dir;
            double f = 1 - k / (double) (n + 1);
            double rr = trail < 0 ? r + k * 0.9 : r;
            orb(b, Math.cos(a) * rr, y, Math.sin(a) * rr, size * (0.45 + 0.55 * f), rgba(color, alpha * f * f));
        }
    }

    // helix strand winding up along +Y around the body axis.
    private static void helixOrbs(Batch b, double t, double phase, double radius, double height,
                                  int points, int colorA, int colorB, double size) {
        // Points are spaced 1/points apart in phase and climb through p over 1/0.008 = 125 ticks;
        // ang makes two turns (4π) over the full height plus a slow overall spin. wob = sin(pπ)
        // fades points in and out at the ends, and color shifts from colorA to colorB on the way
        // up.
        for (int i = 0; i < points; i++) {
            double p = fract(t * 0.008 + i / (double) points);
            double ang = p * Math.PI * 4 + phase + t * 0.02;
            double y = p * height;
            double wob = Math.sin(p * Math.PI);
            int c = lerpColor(colorA, colorB, p);
            orb(b, Math.cos(ang) * radius, y, Math.sin(ang) * radius, size * (0.6 + 0.6 * wob), rgba(c, 0.95 * wob));
            // short trailing tail so the strand feels continuous
            for (int k = 1; k <= 3; k++) {
                double pt = p - k * 0.012;
                double ang2 = pt * Math.PI * 4 + phase + t * 0.02;
                // A tail point below p = 0 ends the tail instead of wrapping to the top.
                if (pt < 0) break;
                orb(b, Math.cos(ang2) * radius, pt * height, Math.sin(ang2) * radius,
                        size * 0.7 * (1 - k / 4.0), rgba(c, 0.5 * wob * (1 - k / 4.0)));
            }
        }
    }

    // point on a circle of the given radius, tilted by two rotation angles.
    private static double[] tilted(double ang, double radius, double lean, double face) {
        // Starts from a point on a flat circle at y = 0, rotates it about X by lean and then about
        // Y by face, and returns x, y, z. Example: lean = face = 0 leaves (cos ang · radius, 0,
        // sin ang · radius).
        double rx = Math.cos(ang) * radius, up = 0, tf = Math.sin(ang) * radius;
        double y1 = up * Math.cos(lean) - tf * Math.sin(lean);
        double z1 = up * Math.sin(lean) + tf * Math.cos(lean);
        double x2 = rx * Math.cos(face) + z1 * Math.sin(face);
        double z2 = -rx * Math.sin(face) + z1 * Math.cos(face);
        return new double[]{x2, y1, z2};
    }

    /**
     * Shared by submit and vertex: each submit callback stores its batch's lift here just before
     * emitting, so vertex reads the value for the batch being drawn.
     */
    private static float lift;

    private static void submit(SubmitNodeCollector collector, PoseStack pose, Batch batch, float y) {
        // Additive batches use the eyes render type and the others translucent emissive, both
        // bound to the batch texture.
        if (batch.quads.isEmpty()) return;
        RenderType type = batch.additive
                ? RenderTypes.eyes(batch.tex)
                : RenderTypes.entityTranslucentEmissive(batch.tex);
        List<float[]> quads = batch.quads;
        collector.submitCustomGeometry(pose, type, (pose2, vc) -> {
            lift = y;
            for (float[] v : quads) {
                // The color comes from index 20, and each vertex's five values start at i · 5.
                int color = Float.floatToRawIntBits(v[20]);
                for (int i = 0; i < 4; i++) {
                    int o = i * 5;
                    vertex(vc, pose2, v[o], v[o + 1], v[o + 2], v[o + 3], v[o + 4], color);
                }
                for (int i = 3; i >= 0; i--) { // reversed winding => double-sided
                    int o = i * 5;
                    vertex(vc, pose2, v[o], v[o + 1], v[o + 2], v[o + 3], v[o + 4], color);
                }
            }
        });
    }

    /** Glowing orbs; each entry is x, y, z, size, color and pulse phase. */
    static void halos(PoseStack pose, SubmitNodeCollector collector, float[][] halos, float t) {
        // pulse in [-1, 1] scales each orb from 0.6 to 1.1 times h[3] and sets alpha from 0.20 to
        // 0.64. h[4] is a float holding the RGB int; floats hold every integer up to 2^24 exactly,
        // so any 0xRRGGBB survives the cast.
        ensure();
        Batch b = new Batch(GLOW, true);
        for (float[] h : halos) {
            double pulse = Math.sin(t * 0.16 + h[5]);
            double s = h[3] * (0.85 + 0.25 * pulse);
            orb(b, h[0], h[1], h[2], s, rgba((int) h[4], 0.42 + 0.22 * pulse));
        }
        List<float[]> quads = b.quads;
        collector.submitCustomGeometry(pose, RenderTypes.eyes(GLOW), (pose2, vc) -> {
            for (float[] v : quads) {
                int color = Float.floatToRawIntBits(v[20]);
                for (int i = 0; i < 4; i++) {
                    int o = i * 5;
                    // Unlike vertex, positions here are only divided by 16, with no y flip, no 24
                    // offset and no crouch lift, so halo entries are given directly in that frame.
                    vc.addVertex(pose2, v[o] / 16f, v[o + 1] / 16f, v[o + 2] / 16f)
                            .setColor(color).setUv(v[o + 3], v[o + 4])
                            .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LIGHT)
                            .setNormal(pose2, 0f, 1f, 0f);
                }
                for (int i = 3; i >= 0; i--) {
                    int o = i * 5;
                    vc.addVertex(pose2, v[o] / 16f, v[o + 1] / 16f, v[o + 2] / 16f)
                            .setColor(color).setUv(v[o + 3], v[o + 4])
                            .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LIGHT)
                            .setNormal(pose2, 0f, 1f, 0f);
                }
            }
        });
    }

    // converts pixel units with y up into model space: y and z are flipped,
    // y is offset by 24 and the crouch lift, and everything is scaled by 1/16.
    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, float x, float y, float z,
                               float u, float v, int color) {
        // Example: y = 24 with no lift lands at model y 0, y = 0 lands at 1.5, and x = 16 at 1.
        // The normal is always +Y.
        vc.addVertex(pose, x / 16f, (24 - y - lift) / 16f, -z / 16f).setColor(color).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LIGHT)
                .setNormal(pose, 0f, 1f, 0f);
    }
}
