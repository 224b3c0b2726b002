package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

/** Stand-in for a 1.16 playable sound. */
public interface ISound {
    ResourceLocation getSoundLocation();
}
