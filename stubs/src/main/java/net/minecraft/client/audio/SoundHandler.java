package net.minecraft.client.audio;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the 1.16 sound handler: it records what it played. */
public class SoundHandler {
    private final List<ISound> played = new ArrayList<>();

    /**
     * This only records and prints; the real handler plays the sound.
     */
    public void func_147682_a(ISound sound) {
        played.add(sound);
        System.out.println("[game] sound " + sound.getSoundLocation());
    }

    public List<ISound> played() { return played; }
}
