package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.ServerPlayerEntity;

/** Stand-in for the 1.16 server player list. */
public class PlayerList {
    private final List<ServerPlayerEntity> players = new ArrayList<>();
    private int saves;

    public List<ServerPlayerEntity> func_181057_v() { return players; }
    /**
     * Only counts calls here, while the game writes every player's data.
     */
    public void func_72389_g() { saves++; }
    public int saves() { return saves; }
}
