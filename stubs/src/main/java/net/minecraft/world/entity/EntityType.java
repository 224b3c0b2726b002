package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.level.Level;

/** Stand-in for a 26.x entity type: its name, size and how to create one. */
public final class EntityType<T extends Entity> {
    private final String name;
    public final float width, height;
    private final BiFunction<EntityType<T>, Level, T> factory;

    public EntityType(String name, float width, float height, BiFunction<EntityType<T>, Level, T> factory) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.factory = factory;
    }

    public T create(Level level, EntitySpawnReason reason) {
        return factory.apply(this, level);
    }

    @Override public String toString() { return name; }
}
