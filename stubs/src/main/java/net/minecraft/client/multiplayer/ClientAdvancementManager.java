package net.minecraft.client.multiplayer;

/** Stand-in for the 1.16 client advancement list. */
public class ClientAdvancementManager {}
