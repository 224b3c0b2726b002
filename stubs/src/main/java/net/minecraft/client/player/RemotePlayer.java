package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

/** Stand-in for the 26.x view of another player. */
public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, String name) {
        super(level, name);
    }
}
