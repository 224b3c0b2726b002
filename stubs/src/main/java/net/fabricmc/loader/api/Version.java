package net.fabricmc.loader.api;

/** Stand-in for a mod version. */
public interface Version {
    String getFriendlyString();
}
