package com.mojang.authlib;

import java.util.UUID;

/** Stand-in for the 26.x authlib game profile: the player's UUID and name. */
public record GameProfile(UUID id, String name) {}
