package net.minecraft.client.network.play;

import net.minecraft.client.multiplayer.ClientAdvancementManager;
import net.minecraft.network.NetworkManager;

/** Stand-in for the 1.16 client play handler: its connection and advancements. */
public class ClientPlayNetHandler {
    private final NetworkManager connection = new NetworkManager();
    private final ClientAdvancementManager advancements = new ClientAdvancementManager();

    public NetworkManager getConnection() { return connection; }
    public ClientAdvancementManager func_191982_f() { return advancements; }
}
