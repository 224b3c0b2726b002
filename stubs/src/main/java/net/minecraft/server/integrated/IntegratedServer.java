package net.minecraft.server.integrated;

import net.minecraft.server.MinecraftServer;

/** Stand-in for the 1.16 singleplayer (integrated) server. */
public class IntegratedServer extends MinecraftServer {}
