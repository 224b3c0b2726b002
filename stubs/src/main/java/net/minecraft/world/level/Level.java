package net.minecraft.world.level;

/** Stand-in for a 26.x level. */
public class Level {}
