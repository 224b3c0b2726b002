package net.minecraft.entity.player;

/** Stand-in for the 1.16 skin parts a player can show. */
public enum PlayerModelPart { CAPE, JACKET, HAT }
