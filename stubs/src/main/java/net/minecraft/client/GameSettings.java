package net.minecraft.client;

/** Stand-in for the 1.16 game settings. */
public class GameSettings {}
