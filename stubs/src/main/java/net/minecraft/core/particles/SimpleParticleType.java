package net.minecraft.core.particles;

/** Stand-in for a 26.x particle type without options. */
public record SimpleParticleType(String name) {}
