package net.minecraft.entity.player;

/** Stand-in for the 1.16 server-side player. */
public class ServerPlayerEntity extends PlayerEntity {
    public final String name;

    public ServerPlayerEntity(String name) {
        this.name = name;
    }
}
