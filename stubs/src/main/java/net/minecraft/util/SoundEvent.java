package net.minecraft.util;

/** Stand-in for a 1.16 sound event. */
public class SoundEvent {
    private final ResourceLocation name;

    public SoundEvent(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() { return name; }
}
