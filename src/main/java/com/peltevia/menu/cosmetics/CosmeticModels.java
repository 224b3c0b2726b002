package com.peltevia.menu.cosmetics;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

/**
 * Box-model cosmetics, read once from assets/peltevia_menu/cosmetics/models.json (id -> definition,
 * every key optional).
 */
final class CosmeticModels {
    /**
     * Box lists, animations and halos on a node all default to empty, so a JSON key left out means
     * none.
     */
    private CosmeticModels() {}

    /** One part: offset in pixels, rest rotation in radians, its boxes, animations, halos and children. */
    static final class Node {
        float px, py, pz, rx, ry, rz;
        /** Boxes {x, y, z, w, h, d, u, v}: solid (lit), glow (full bright) and rgb (rainbow tint). */
        float[][] solid = new float[0][], glow = new float[0][], rgb = new float[0][];
        /** {axis, amplitude, frequency, phase, offset, rate}. */
        float[][] anims = new float[0][];
        /** {x, y, z, size, rgb, phase}. */
        float[][] halos = new float[0][];
        Node[] children = new Node[0];
        /**
         * Gson skips transient fields, so JSON never fills these; bake sets them, and an empty box
         * list leaves its part null.
         */
        transient ModelPart solidPart, glowPart, rgbPart;
        private transient boolean baked;

        /** Bakes the non-empty box lists once. */
        void bake(int texW, int texH) {
            // The flag is set before baking, so the texture size from the first call wins and
            // later calls do nothing.
            if (baked) return;
            baked = true;
            if (solid.length > 0) solidPart = bakeBoxes(solid, texW, texH);
            if (glow.length > 0) glowPart = bakeBoxes(glow, texW, texH);
            if (rgb.length > 0) rgbPart = bakeBoxes(rgb, texW, texH);
        }
    }

    /** A cosmetic: anchor 0 follows the head, 1 the body, anything else the root. */
    static final class Def {
        /**
         * Not read from JSON; load copies the map key in here.
         */
        transient String id;
        int anchor;
        /**
         * Keys missing from a definition keep these initial values, because Def has a no-arg
         * constructor for Gson to use.
         */
        int texW = 64, texH = 64;
        Node root = new Node();
    }

    /**
     * Filled on the first get and kept after that. A failed load keeps an empty map, so every
     * later get returns null.
     */
    private static Map<String, Def> defs;

    /**
     * Synchronized so that concurrent first calls read the file only once.
     */
    static synchronized Def get(String id) {
        if (id == null) return null;
        if (defs == null) defs = load();
        return defs.get(id);
    }

    private static Map<String, Def> load() {
        // A missing resource gives a null stream, and the reader then throws into the catch below.
        // An empty file parses to null and fails at forEach, which also ends in the catch.
        try (InputStream in = CosmeticModels.class.getResourceAsStream("/assets/peltevia_menu/cosmetics/models.json")) {
            Map<String, Def> read = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Def>>() {}.getType());
            read.forEach((id, def) -> def.id = id);
            return read;
        } catch (Throwable t) {
            CosmeticsClient.warnOnce("models", t);
            return new HashMap<>();
        }
    }

    static ModelPart bakeBoxes(float[][] boxes, int texW, int texH) {
        CubeListBuilder b = CubeListBuilder.create();
        // Each box needs all eight values. Indices 6 and 7 are truncated to ints: {-4, -8, -4, 8,
        // 8, 8, 0, 32} is an 8-pixel cube textured from u 0, v 32.
        for (float[] bx : boxes) b.texOffs((int) bx[6], (int) bx[7]).addBox(bx[0], bx[1], bx[2], bx[3], bx[4], bx[5]);
        MeshDefinition mesh = new MeshDefinition();
        // All boxes share one child with no pose of its own, so the whole list moves as a single
        // part.
        mesh.getRoot().addOrReplaceChild("boxes", b, PartPose.ZERO);
        return LayerDefinition.create(mesh, texW, texH).bakeRoot();
    }
}
