package net.minecraft.world.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;

/** Stand-in for a 1.16 server world: the entities in it. */
public class ServerWorld {
    private final List<Entity> entities = new ArrayList<>();

    public Iterable<Entity> func_241136_z_() { return entities; }
    public List<Entity> entities() { return entities; }
}
