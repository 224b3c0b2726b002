package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.management.PlayerList;
import net.minecraft.world.server.ServerWorld;

/** Stand-in for the 1.16 game server: its players, worlds and shutdown. */
public class MinecraftServer {
    private final PlayerList players = new PlayerList();
    private final List<ServerWorld> worlds = new ArrayList<>();
    private boolean running = true;

    public PlayerList func_184103_al() { return players; }
    public Iterable<ServerWorld> func_212370_w() { return worlds; }
    public List<ServerWorld> worlds() { return worlds; }

    public void func_71263_m(boolean waitForServer) {
        if (!running) return;
        running = false;
        // Players leave as the server stops; Forge hears each of them log out.
        for (ServerPlayerEntity p : players.func_181057_v()) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent(p));
        }
        System.out.println("[game] integrated server stopped");
    }

    public boolean isRunning() { return running; }
}
