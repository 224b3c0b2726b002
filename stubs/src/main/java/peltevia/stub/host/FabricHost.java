package peltevia.stub.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.Person;
import net.minecraft.client.Minecraft;

/**
 * Stand-in for the Fabric loader on the client: it reads every fabric.mod.json on the class path,
 * applies their mixin configs with the real Mixin (through {@link MixinAgent}), calls each client
 * entrypoint's onInitializeClient, then shows the title screen.
 */
public final class FabricHost {
    /** The stand-in classes the mixins target; they must not load before Mixin starts. */
    private static final List<String> TARGETS = List.of(
            "net.minecraft.client.player.AbstractClientPlayer",
            "net.minecraft.client.renderer.entity.LivingEntityRenderer");

    /** One mod as its fabric.mod.json describes it. */
    public record Mod(String id, String name, String version, String description, List<String> authors,
                      List<String> clientEntrypoints, List<String> mixins) implements ModContainer, ModMetadata {
        @Override public ModMetadata getMetadata() { return this; }
        @Override public String getId() { return id; }
        @Override public String getName() { return name; }
        @Override public Version getVersion() { return version == null ? null : () -> version; }
        @Override public String getDescription() { return description; }

        @Override
        public Collection<Person> getAuthors() {
            List<Person> people = new ArrayList<>();
            for (String a : authors) people.add(() -> a);
            return people;
        }
    }

    private FabricHost() {}

    public static Minecraft boot(File gameDir, String username, String token, int width, int height) throws Exception {
        List<Mod> mods = readMods();
        List<String> configs = new ArrayList<>();
        for (Mod m : mods) configs.addAll(m.mixins());
        MixinAgent.apply(configs, TARGETS);
        FabricLoader.install(new ArrayList<>(mods));
        Minecraft mc = Minecraft.boot(gameDir, username, token, width, height);
        // Only client entrypoints run here. Fabric also runs every mod's main entrypoints
        // (onInitialize) before the client ones, and it accepts Class::member references, which
        // Class.forName cannot load.
        for (Mod m : mods) {
            for (String entry : m.clientEntrypoints()) {
                ((ClientModInitializer) Class.forName(entry).getConstructor().newInstance()).onInitializeClient();
                System.out.println("[fabric] initialised " + entry);
            }
        }
        mc.setScreen(null);
        return mc;
    }

    static List<Mod> readMods() throws Exception {
        List<Mod> mods = new ArrayList<>();
        // The agent jar may also stand on the class path; each file is read once.
        for (URL url : new LinkedHashSet<>(Collections.list(ClassLoader.getSystemResources("fabric.mod.json")))) {
            try (InputStream in = url.openStream()) {
                JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                mods.add(new Mod(o.get("id").getAsString(), text(o, "name"), text(o, "version"), text(o, "description"),
                        names(o.get("authors")), entrypoints(o), names(o.get("mixins"))));
            }
        }
        return mods;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    /** Strings, or objects carrying the string under "name", "value" or "config". */
    private static List<String> names(JsonElement list) {
        List<String> out = new ArrayList<>();
        if (list == null || !list.isJsonArray()) return out;
        // A mixin entry's environment key is ignored, so server-only configs are applied too,
        // unlike Fabric, which skips them on the client.
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.isJsonPrimitive()) out.add(e.getAsString());
            else for (String k : new String[]{"name", "value", "config"}) {
                if (e.getAsJsonObject().has(k)) { out.add(e.getAsJsonObject().get(k).getAsString()); break; }
            }
        }
        return out;
    }

    private static List<String> entrypoints(JsonObject o) {
        if (!o.has("entrypoints")) return List.of();
        return names(o.getAsJsonObject("entrypoints").get("client"));
    }
}
