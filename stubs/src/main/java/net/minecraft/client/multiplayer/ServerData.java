package net.minecraft.client.multiplayer;

/** Stand-in for the 1.16 server entry of the multiplayer list. */
public class ServerData {
    public final String name;
    public final String ip;

    public ServerData(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }
}
