package net.minecraft.world.entity;

/** Stand-in for the 26.x reasons an entity is created. */
public enum EntitySpawnReason { NATURAL, COMMAND }
