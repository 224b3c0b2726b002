package net.minecraftforge.eventbus.api;

/** Stand-in for Forge's listener priorities, highest first. */
public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
