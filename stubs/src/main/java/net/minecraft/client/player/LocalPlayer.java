package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

/** Stand-in for the 26.x local player. */
public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }
}
