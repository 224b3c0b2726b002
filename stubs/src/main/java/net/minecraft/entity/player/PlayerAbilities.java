package net.minecraft.entity.player;

/** Stand-in for the 1.16 player abilities: disableDamage and allowFlying by their SRG names. */
public class PlayerAbilities {
    public boolean field_75102_a;
    public boolean field_75101_c;
}
