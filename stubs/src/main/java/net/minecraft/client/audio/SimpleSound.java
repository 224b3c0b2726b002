package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

/** Stand-in for the 1.16 simple sound; forUI makes a non-positional interface sound. */
public class SimpleSound implements ISound {
    private final ResourceLocation location;
    public final float pitch;

    private SimpleSound(ResourceLocation location, float pitch) {
        this.location = location;
        this.pitch = pitch;
    }

    /**
     * Keeps only the sound's name and pitch, while the real forUI also fixes volume and
     * attenuation.
     */
    public static SimpleSound forUI(SoundEvent event, float pitch) {
        return new SimpleSound(event.getName(), pitch);
    }

    @Override public ResourceLocation getSoundLocation() { return location; }
}
