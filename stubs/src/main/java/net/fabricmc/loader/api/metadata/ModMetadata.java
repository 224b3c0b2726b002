package net.fabricmc.loader.api.metadata;

import java.util.Collection;

import net.fabricmc.loader.api.Version;

/** Stand-in for a mod's metadata, as read from its fabric.mod.json. */
public interface ModMetadata {
    String getId();
    String getName();
    Version getVersion();
    String getDescription();
    Collection<Person> getAuthors();
}
