package peltevia.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the mod's cosmetics web API: an HTTP server on 127.0.0.1 whose users, catalog and
 * capes come from a JSON file (by default the one beside this class); changes live in memory.
 * Roles rank MEMBER < DESIGNER < MOD < ADMIN, and ALL is everyone.
 */
public final class CosmeticsServer {
    private static final List<String> ROLES = List.of("MEMBER", "DESIGNER", "MOD", "ADMIN");
    private static final List<String> SLOTS = List.of("hat", "back", "aura", "pet");
    private static final String BASE = "/api/cosmetic-items";
    private static final int FRAMES = 8;

    private final HttpServer http;
    private final JsonObject data;

    private CosmeticsServer(int port, JsonObject data) throws IOException {
        this.data = data;
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(BASE, this::handle);
    }

    public static CosmeticsServer start(int port, JsonObject data) throws IOException {
        CosmeticsServer s = new CosmeticsServer(port, data);
        s.http.start();
        return s;
    }

    public static JsonObject defaultData() throws IOException {
        try (InputStream in = CosmeticsServer.class.getResourceAsStream("cosmetics.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        JsonObject data = args.length > 1
                ? JsonParser.parseString(Files.readString(Path.of(args[1]))).getAsJsonObject()
                : defaultData();
        System.out.println("cosmetics server listening on " + start(port, data).url());
    }

    private static int rank(String role) {
        return role == null || role.equals("ALL") ? -1 : ROLES.indexOf(role.toUpperCase());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(BASE.length());
            String method = ex.getRequestMethod();
            if (method.equals("GET") && path.equals("/catalog")) {
                JsonObject o = new JsonObject();
                o.add("items", data.get("items"));
                json(ex, 200, o);
            } else if (path.startsWith("/cape-texture/") && method.equals("GET")) {
                capeTexture(ex, path.substring("/cape-texture/".length()));
            } else if (path.equals("/me") || path.startsWith("/me/")) {
                me(ex, method, path);
            } else {
                json(ex, 404, error("not found"));
            }
        } catch (RuntimeException e) {
            json(ex, 400, error("bad request: " + e.getMessage()));
        } finally {
            ex.close();
        }
    }

    private void me(HttpExchange ex, String method, String path) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        JsonObject users = data.getAsJsonObject("users");
        if (!users.has(token)) {
            json(ex, 401, error("unauthorized"));
            return;
        }
        JsonObject user = users.getAsJsonObject(token);
        String role = user.get("role").getAsString();
        if (method.equals("GET") && path.equals("/me")) {
            JsonObject o = new JsonObject();
            o.addProperty("role", role);
            o.add("equipped", user.get("equipped"));
            json(ex, 200, o);
        } else if (method.equals("GET") && path.equals("/me/capes")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("capes")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.add("id", c.get("id"));
                out.add("name", c.get("name"));
                out.add("requiredRole", c.get("requiredRole"));
                out.addProperty("unlocked", rank(role) >= rank(c.get("requiredRole").getAsString()));
                out.add("animated", c.get("animated"));
                list.add(out);
            }
            JsonObject o = new JsonObject();
            o.add("activeCapeId", user.get("activeCapeId"));
            o.add("capes", list);
            json(ex, 200, o);
        } else if (method.equals("PUT") && path.equals("/me")) {
            JsonObject body = body(ex);
            JsonObject equipped = user.getAsJsonObject("equipped");
            for (String slot : body.keySet()) {
                if (!SLOTS.contains(slot)) continue;
                JsonElement id = body.get(slot);
                if (!id.isJsonNull()) {
                    JsonObject item = find(data.getAsJsonArray("items"), "id", id);
                    if (item == null) { json(ex, 404, error("Eşya bulunamadı")); return; }
                    if (rank(item.get("minRole").getAsString()) > rank(role)) { json(ex, 403, error("Bu eşya için rütben yetmiyor")); return; }
                }
                equipped.add(slot, id);
            }
            JsonObject o = new JsonObject();
            o.add("equipped", equipped);
            json(ex, 200, o);
        } else if (method.equals("POST") && path.equals("/me/cape")) {
            JsonElement id = body(ex).get("capeId");
            if (id == null) id = JsonNull.INSTANCE;
            if (!id.isJsonNull() && id.getAsInt() != 0) {
                JsonObject cape = find(data.getAsJsonArray("capes"), "id", id);
                if (cape == null) { json(ex, 404, error("Pelerin bulunamadı")); return; }
                if (rank(cape.get("requiredRole").getAsString()) > rank(role)) { json(ex, 403, error("Bu pelerin kilitli")); return; }
            }
            user.add("activeCapeId", id);
            JsonObject o = new JsonObject();
            o.add("activeCapeId", id);
            json(ex, 200, o);
        } else {
            json(ex, 404, error("not found"));
        }
    }

    /** A strip 64 px wide of 32 px frames in the cape's colour, several when animated and asked for. */
    private void capeTexture(HttpExchange ex, String idText) throws IOException {
        JsonObject cape = find(data.getAsJsonArray("capes"), "id", JsonParser.parseString(idText));
        if (cape == null) { json(ex, 404, error("Pelerin bulunamadı")); return; }
        String query = ex.getRequestURI().getQuery();
        boolean animated = cape.get("animated").getAsBoolean() && query != null && query.contains("animated=1");
        int frames = animated ? FRAMES : 1;
        int rgb = Integer.parseInt(cape.get("color").getAsString().substring(1), 16);
        BufferedImage img = new BufferedImage(64, 32 * frames, BufferedImage.TYPE_INT_ARGB);
        for (int f = 0; f < frames; f++) {
            for (int y = 0; y < 32; y++) {
                // A light band moves down the cape from frame to frame.
                boolean band = Math.floorMod(y - f * 4, 32) < 3;
                for (int x = 0; x < 64; x++) img.setRGB(x, f * 32 + y, 0xFF000000 | (band ? 0xFFFFFF : rgb));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "PNG", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static JsonObject find(JsonArray list, String key, JsonElement value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        return JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
