package net.minecraft.stats;

/** Stand-in for the 1.16 player statistics. */
public class StatisticsManager {}
