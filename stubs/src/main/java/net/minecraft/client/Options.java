package net.minecraft.client;

/** Stand-in for the 26.x options. */
public class Options {}
