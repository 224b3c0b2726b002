package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Stand-in for the 26.x entity: type, id, level, position, age and flags. */
public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private int id;
    private double x, y, z;
    public int tickCount;
    private boolean invisible;
    private boolean spectator;
    private boolean crouching;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    /**
     * Fixed per type here, while the game's box size follows the pose.
     */
    public float getBbHeight() { return type.height; }
    public float getBbWidth() { return type.width; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean value) { invisible = value; }
    public boolean isSpectator() { return spectator; }
    public void setSpectator(boolean value) { spectator = value; }
    public boolean isCrouching() { return crouching; }
    /**
     * Sets crouching directly, while in the game crouching follows from the pose.
     */
    public void setShiftKeyDown(boolean value) { crouching = value; }
}
