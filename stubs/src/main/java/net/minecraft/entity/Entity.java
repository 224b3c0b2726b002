package net.minecraft.entity;

import java.util.UUID;

/** Stand-in for the 1.16 entity, by its SRG names: identity, position, flags and motion. */
public class Entity {
    private UUID uuid = UUID.randomUUID();
    private boolean invulnerable;
    public int fireTicks;
    public float field_70143_R;
    public double motionX, motionY, motionZ;
    private boolean invisible;
    private boolean crouching;
    public double posX, posY, posZ;
    public double field_70169_q, field_70167_r, field_70166_s;
    public float field_70141_P, field_70140_Q;

    public UUID func_110124_au() { return uuid; }
    public void func_184221_a(UUID id) { uuid = id; }
    public void func_184224_h(boolean value) { invulnerable = value; }
    public boolean isInvulnerable() { return invulnerable; }
    public void func_70066_B() { fireTicks = 0; }
    /**
     * Motion is kept in three public doubles here, while the game's entity stores it as one
     * vector.
     */
    public void func_213293_j(double x, double y, double z) { motionX = x; motionY = y; motionZ = z; }
    public boolean func_82150_aj() { return invisible; }
    public void setInvisible(boolean value) { invisible = value; }
    public boolean func_213453_ef() { return crouching; }
    public void setCrouching(boolean value) { crouching = value; }
    public double func_226277_ct_() { return posX; }
    public double func_226278_cu_() { return posY; }
    public double func_226281_cx_() { return posZ; }
}
