package net.fabricmc.loader.api;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the Fabric loader: the mods that the stand-in Fabric host read. Without that host
 * (under Forge) getInstance throws, as it would where no Fabric loader is present.
 */
public final class FabricLoader {
    private static FabricLoader instance;
    private final List<ModContainer> mods;

    private FabricLoader(List<ModContainer> mods) {
        this.mods = mods;
    }

    /** Called by the Fabric host once it has read every fabric.mod.json. */
    public static void install(List<ModContainer> mods) {
        instance = new FabricLoader(List.copyOf(mods));
    }

    public static FabricLoader getInstance() {
        if (instance == null) throw new IllegalStateException("Fabric Loader is not running");
        return instance;
    }

    public Collection<ModContainer> getAllMods() { return mods; }
}
