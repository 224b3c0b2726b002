/*
 * Downloads cape images by numeric id, cuts each one into animation frames, and registers every
 * frame as a texture. current() is the read path: on the first call for an id it triggers
 * request(), which fetches the image asynchronously and hands the bytes to register() on the
 * client thread. Four concurrent maps and sets hold the shared state across these threads:
 * finished frames, frame sizes, last failure times, and ids in flight. A network failure can be
 * retried after 60 seconds, while an image that fails to decode is stored as an empty frame list
 * and is never fetched again.
 */
package com.peltevia.menu.cosmetics;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/** Fetches, animates and registers cape textures (vertical strips -> frames). */
final class CapeTextures {
    private CapeTextures() {}

    /**
     * Dynamic texture that, when asked to, samples with LINEAR filtering and CLAMP_TO_EDGE
     * instead of the default sampler.
     */
    static final class SmoothTexture extends DynamicTexture {
        /**
         * smooth is set by register for images at least 128 px wide; otherwise the texture keeps
         * its default sampler.
         */
        SmoothTexture(Supplier<String> label, NativeImage image, boolean smooth) {
            super(label, image);
            if (smooth) {
                sampler = RenderSystem.getSamplerCache()
                        .getClampToEdge(FilterMode.LINEAR);
            }
        }
    }

    /**
     * capeId to registered frame ids; an empty array means decoding failed and blocks further
     * requests for that id.
     */
    private static final Map<Integer, Identifier[]> FRAMES = new ConcurrentHashMap<>();
    /**
     * capeId to {frameWidth, frameHeight}, written just before FRAMES, so a non-empty frame list
     * always has a size.
     */
    private static final Map<Integer, int[]> SIZES = new ConcurrentHashMap<>();
    /**
     * Time of the last failed fetch per id, in milliseconds, used to keep retries at least a
     * minute apart.
     */
    private static final Map<Integer, Long> FAILED_AT = new ConcurrentHashMap<>();
    /**
     * Ids whose fetch or registration is still under way; add returning false is what keeps the
     * same id from being fetched twice at once.
     */
    private static final Set<Integer> LOADING = ConcurrentHashMap.newKeySet();
    private static final int FRAME_DELAY_MS = 90;
    private static final int MAX_FRAMES = 64;
    private static final Identifier[] EMPTY = new Identifier[0];

    /** Current animation frame, or null if nothing is loaded yet or loading failed; starts a fetch if needed. */
    static Identifier current(int capeId) {
        if (capeId <= 0) return null;
        Identifier[] frames = FRAMES.get(capeId);
        if (frames == null) { request(capeId); return null; }
        if (frames.length == 0) return null;
        // Frames follow the wall clock, 90 ms each, so every caller sees the same frame; for
        // example 5 frames loop every 450 ms.
        return frames[(int) ((System.currentTimeMillis() / FRAME_DELAY_MS) % frames.length)];
    }

    /** {frameWidth, frameHeight} of the loaded texture, or null. */
    static int[] size(int capeId) { return SIZES.get(capeId); }

    static void request(int capeId) {
        // Ids of 0 or below, ids already loaded or given up on, and ids already being loaded are
        // ignored.
        if (capeId <= 0 || FRAMES.containsKey(capeId) || !LOADING.add(capeId)) return;
        Long failed = FAILED_AT.get(capeId);
        // Failed fetches are not retried for a minute.
        if (failed != null && System.currentTimeMillis() - failed < 60000) { LOADING.remove(capeId); return; }
        try {
            HttpRequest req = HttpRequest.newBuilder(URI.create(CosmeticsClient.api
                    + "/api/cosmetic-items/cape-texture/" + capeId + "?animated=1"))
                .timeout(Duration.ofSeconds(15))
                .header("User-Agent", "PELTEVIA-Cosmetics/1.0")
                .GET().build();
            CosmeticsClient.client().sendAsync(req, HttpResponse.BodyHandlers.ofByteArray())
                .whenComplete((res, err) -> {
                    // When err is set, res is null, and the short-circuit keeps statusCode from
                    // being read.
                    if (err != null || res.statusCode() != 200) {
                        FAILED_AT.put(capeId, System.currentTimeMillis());
                        LOADING.remove(capeId);
                        return;
                    }
                    byte[] png = res.body();
                    Minecraft mc = Minecraft.getInstance();
                    // Decoding and texture registration are moved to the client thread; LOADING
                    // stays set until register finishes.
                    mc.execute(() -> register(capeId, png));
                });
        } catch (Throwable ignored) {
            FAILED_AT.put(capeId, System.currentTimeMillis());
            LOADING.remove(capeId);
        }
    }

    private static void register(int capeId, byte[] png) {
        try (NativeImage src = NativeImage.read(png)) {
            int w = src.getWidth();
            int h = src.getHeight();
            // Frames are half as tall as they are wide and stacked vertically, for example a
            // 64x160 image gives 32 px frames and 160 / 32 = 5 frames, capped at 64.
            int frameH = Math.max(1, w / 2);
            // An image shorter than one frame still gives one frame, and rows past the image's
            // bottom are filled with 0.
            int frameCount = Math.max(1, Math.min(MAX_FRAMES, h / frameH));
            Identifier[] ids = new Identifier[frameCount];
            for (int f = 0; f < frameCount; f++) {
                NativeImage frame = new NativeImage(w, frameH, true);
                for (int y = 0; y < frameH; y++) {
                    int srcY = f * frameH + y;
                    for (int x = 0; x < w; x++) {
                        frame.setPixel(x, y, srcY < h ? src.getPixel(x, srcY) : 0);
                    }
                }
                DynamicTexture tex = new SmoothTexture(() -> "peltevia_cape_" + capeId, frame, w >= 128);
                tex.upload();
                // Each frame gets its own texture id in the form capes/<capeId>_<frame>.
                Identifier id = Identifier.fromNamespaceAndPath("peltevia_menu", "capes/" + capeId + "_" + f);
                Minecraft.getInstance().getTextureManager().register(id, tex);
                ids[f] = id;
            }
            // Sizes are stored before frames, so a reader that sees frames also finds their size.
            SIZES.put(capeId, new int[]{w, frameH});
            FRAMES.put(capeId, ids);
        } catch (Throwable t) {
            // Decode or upload failure marks the id as permanently empty, so current returns null
            // for it and does not request it again.
            FRAMES.put(capeId, EMPTY);
            CosmeticsClient.warnOnce("cape-" + capeId, t);
        } finally {
            // LOADING is cleared here on both success and failure.
            LOADING.remove(capeId);
        }
    }
}
