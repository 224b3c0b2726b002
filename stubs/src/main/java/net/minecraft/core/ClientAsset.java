package net.minecraft.core;

import net.minecraft.resources.Identifier;

/** Stand-in for the 26.x client assets: textures a skin points at. */
public interface ClientAsset {
    /** A texture asset. */
    interface Texture extends ClientAsset {
        Identifier texturePath();
    }

    /** A texture that came from a download (or, here, was registered from a file). */
    record DownloadedTexture(Identifier texturePath, String url) implements Texture {}

    /** A texture shipped with the game. */
    record ResourceTexture(Identifier texturePath) implements Texture {}
}
