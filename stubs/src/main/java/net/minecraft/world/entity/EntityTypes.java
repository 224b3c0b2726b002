package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Stand-in for the 26.x entity registry: the player and the mobs that can be pets. */
public final class EntityTypes {
    public static final EntityType<LivingEntity> BEE = mob("bee", 0.7f, 0.6f);
    public static final EntityType<LivingEntity> AXOLOTL = mob("axolotl", 0.75f, 0.42f);
    public static final EntityType<LivingEntity> FOX = mob("fox", 0.6f, 0.7f);
    public static final EntityType<LivingEntity> FROG = mob("frog", 0.5f, 0.5f);
    public static final EntityType<LivingEntity> ALLAY = mob("allay", 0.35f, 0.6f);
    public static final EntityType<LivingEntity> CAT = mob("cat", 0.6f, 0.7f);
    public static final EntityType<LivingEntity> VEX = mob("vex", 0.4f, 0.8f);
    public static final EntityType<LivingEntity> BREEZE = mob("breeze", 0.6f, 1.77f);
    public static final EntityType<LivingEntity> BLAZE = mob("blaze", 0.6f, 1.8f);
    public static final EntityType<LivingEntity> HAPPY_GHAST = mob("happy_ghast", 4.0f, 4.0f);

    private EntityTypes() {}

    /**
     * Each type here builds a plain LivingEntity, while the game's types build their own mob
     * classes.
     */
    private static EntityType<LivingEntity> mob(String name, float w, float h) {
        return new EntityType<>(name, w, h, (type, level) -> new LivingEntity(type, level));
    }
}
