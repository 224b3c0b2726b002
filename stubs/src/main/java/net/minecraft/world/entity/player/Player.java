package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for the 26.x player. */
public class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = new EntityType<>("player", 0.6f, 1.8f, (t, l) -> null);

    private final String name;

    public Player(Level level, String name) {
        super(TYPE, level);
        this.name = name;
    }

    public String getScoreboardName() { return name; }
}
