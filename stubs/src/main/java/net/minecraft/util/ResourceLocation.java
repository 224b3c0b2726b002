package net.minecraft.util;

/** Stand-in for the 1.16 game's resource location (namespace:path, "minecraft" when none is given). */
public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * No character check here, while the game throws on an invalid namespace or path.
     */
    public ResourceLocation(String id) {
        int c = id.indexOf(':');
        this.namespace = c < 0 ? "minecraft" : id.substring(0, c);
        this.path = c < 0 ? id : id.substring(c + 1);
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }

    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.toString().equals(toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
}
