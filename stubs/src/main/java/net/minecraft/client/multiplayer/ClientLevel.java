package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.level.Level;

/** Stand-in for the 26.x client level: it records the particles added to it. */
public class ClientLevel extends Level {
    public record Particle(SimpleParticleType type, double x, double y, double z) {}

    private final List<Particle> particles = new ArrayList<>();

    public void addParticle(SimpleParticleType type, boolean force, boolean alwaysVisible,
                            double x, double y, double z, double dx, double dy, double dz) {
        // Records type and position only; the game spawns a real particle.
        particles.add(new Particle(type, x, y, z));
    }

    public List<Particle> particles() { return particles; }
}
