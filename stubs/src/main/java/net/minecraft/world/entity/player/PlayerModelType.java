package net.minecraft.world.entity.player;

/** Stand-in for the 26.x skin model types. */
public enum PlayerModelType { WIDE, SLIM }
