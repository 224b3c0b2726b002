package com.peltevia.menu.cosmetics;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltevia.menu.cosmetics.mixin.LivingEntityRendererInvoker;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Client side of the cosmetics web API and the shared cosmetic state: what the local player wears,
 * the wardrobe's hover preview, and the per-player hook (from getSkin) that shows it.
 */
public final class CosmeticsClient {
    private CosmeticsClient() {}

    static final Logger LOG = LogManager.getLogger("peltevia_cosmetics");
    /** Base address of the cosmetics API, from the system property peltevia.api. */
    static final String api = System.getProperty("peltevia.api", "http://localhost:8080");

    /**
     * Connecting gives up after 10 s. Each request in call has its own 15 s limit.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    /**
     * Keys already warned about. Because add returns false for a repeat, each key is logged at
     * most once per run.
     */
    private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();
    /**
     * Weak keys let a discarded renderer be collected. A replacement renderer is a new key, so it
     * gets its own layer.
     */
    private static final Set<Object> WITH_LAYER = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Last tickCount handled per entity id. getSkin can run several times in one tick, and this
     * keeps the aura to one spawn per tick value.
     */
    private static final Map<Integer, Integer> AURA_TICK = new ConcurrentHashMap<>();

    /** What a player wears: item ids per slot and the cape (0 = none, null = the server's cape). */
    record Equipped(String hat, String back, String aura, Integer cape, String pet) {
        /**
         * An unknown slot name returns this unchanged. The cape changes only through withCape.
         */
        Equipped with(String slot, String id) {
            return switch (slot) {
                case "hat" -> new Equipped(id, back, aura, cape, pet);
                case "back" -> new Equipped(hat, id, aura, cape, pet);
                case "aura" -> new Equipped(hat, back, id, cape, pet);
                case "pet" -> new Equipped(hat, back, aura, cape, id);
                default -> this;
            };
        }

        Equipped withCape(Integer id) {
            return new Equipped(hat, back, aura, id, pet);
        }
    }

    static final Equipped NONE = new Equipped(null, null, null, null, null);
    /**
     * Volatile so a write from any thread is seen by the next read.
     */
    private static volatile Equipped mine = NONE;
    /** The wardrobe's live preview; shown on the local player instead of {@link #mine()} while set. */
    static volatile Equipped preview;

    static Equipped mine() { return mine; }

    static void setMine(Equipped e) { mine = e; }

    public static void warnOnce(String key, Throwable t) {
        // Only the toString of the throwable is logged, with no stack trace.
        if (WARNED.add(key)) LOG.warn("PELTEVIA cosmetics [{}]: {}", key, t.toString());
    }

    static HttpClient client() { return CLIENT; }

    /**
     * Sends a request with a JSON body and the player's bearer token. The reply's JSON object gets
     * its HTTP status as "_status"; a request that fails gets 0 and an "error".
     */
    static CompletableFuture<JsonObject> call(String method, String path, String body) {
        // URI, token or builder failures become a completed failure object, so call never throws
        // and never returns an exceptionally completed future.
        try {
            HttpRequest req = HttpRequest.newBuilder(URI.create(api + path))
                    .timeout(Duration.ofSeconds(15))
                    .header("Authorization", "Bearer " + Minecraft.getInstance().getUser().getAccessToken())
                    .header("Content-Type", "application/json")
                    .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                    .build();
            // handle folds transport errors into the same JsonObject shape, so callers only ever
            // check "_status".
            return CLIENT.sendAsync(req, HttpResponse.BodyHandlers.ofString())
                    .handle((res, err) -> err != null ? failure(err) : reply(res));
        } catch (Throwable t) {
            return CompletableFuture.completedFuture(failure(t));
        }
    }

    private static JsonObject reply(HttpResponse<String> res) {
        JsonObject o = new JsonObject();
        try {
            // Valid JSON that is not an object, such as an array, leaves an empty object with no
            // "error". Text that is not JSON adds "error": "HTTP 404" when the status is 404.
            JsonElement e = JsonParser.parseString(res.body());
            if (e.isJsonObject()) o = e.getAsJsonObject();
        } catch (RuntimeException notJson) {
            o.addProperty("error", "HTTP " + res.statusCode());
        }
        // Written last, so it replaces any "_status" the server's body contained.
        o.addProperty("_status", res.statusCode());
        return o;
    }

    private static JsonObject failure(Throwable t) {
        // sendAsync errors arrive wrapped in CompletionException; unwrapping reports the real
        // cause.
        Throwable c = t instanceof CompletionException && t.getCause() != null ? t.getCause() : t;
        JsonObject o = new JsonObject();
        o.addProperty("_status", 0);
        o.addProperty("error", c.getMessage() != null ? c.getMessage() : c.getClass().getSimpleName());
        return o;
    }

    static String str(JsonObject o, String key) {
        // A missing key or JSON null gives null. A nested object or array under the key throws
        // from getAsString.
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static Integer intOrNull(JsonObject o, String key) {
        // A non-numeric value throws NumberFormatException rather than returning null.
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : null;
    }

    /** What the entity wears: the local player's preview or equipment; null for anyone else. */
    static Equipped forEntity(int entityId) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null || mc.player.getId() != entityId) return null;
        // The volatile field is read once, so the test and the return see the same value.
        Equipped p = preview;
        return p != null ? p : mine();
    }

    /**
     * Called from getSkin for every player: attaches the cosmetic layer to the player's renderer
     * (once per renderer) and, for the local player, spawns the aura's particles once per tick
     * value and returns the skin with the live cape (cape 0: no cape). Null leaves the skin as it is.
     */
    @SuppressWarnings("unchecked")
    public static PlayerSkin withLiveCape(AbstractClientPlayer player, PlayerSkin skin) {
        Minecraft mc = Minecraft.getInstance();
        EntityRenderer<?, ?> renderer = mc.getEntityRenderDispatcher().getRenderer(player);
        // add is true only the first time a renderer is seen, so each renderer gets one layer.
        // Renderers that do not implement the invoker get none.
        if (renderer instanceof LivingEntityRendererInvoker invoker && WITH_LAYER.add(renderer)) {
            invoker.auven$addLayer(new CosmeticLayer((RenderLayerParent<AvatarRenderState, PlayerModel>) renderer));
        }
        Equipped eq = forEntity(player.getId());
        if (eq == null) return null;
        // Recorded before the aura check. Three calls at tickCount 40 spawn the aura once, and the
        // next spawn waits for tick 41.
        Integer last = AURA_TICK.put(player.getId(), player.tickCount);
        if (eq.aura() != null && mc.level != null && (last == null || last != player.tickCount)) {
            Auras.spawn(mc.level, player, eq.aura(), player.tickCount);
        }
        // A null cape leaves the server's cape in place. 0 strips the cape and keeps the elytra as
        // it was.
        if (eq.cape() == null) return null;
        if (eq.cape() == 0) return new PlayerSkin(skin.body(), null, skin.elytra(), skin.model(), skin.secure());
        Identifier frame = CapeTextures.current(eq.cape());
        // No frame yet for this cape id: the skin is left as it is.
        if (frame == null) return null;
        ClientAsset.DownloadedTexture cape = new ClientAsset.DownloadedTexture(frame, "");
        // A skin without its own elytra texture wears the cape texture on the elytra too.
        return new PlayerSkin(skin.body(), cape, skin.elytra() != null ? skin.elytra() : cape, skin.model(), skin.secure());
    }
}
