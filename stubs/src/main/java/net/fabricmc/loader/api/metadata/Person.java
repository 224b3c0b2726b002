package net.fabricmc.loader.api.metadata;

/** Stand-in for an author or contributor named in fabric.mod.json. */
public interface Person {
    String getName();
}
