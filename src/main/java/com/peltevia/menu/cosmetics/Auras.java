/*
 * Spawns client-side particle effects around a player, choosing a pattern from the effect string.
 * spawn is meant to be called once per tick with an increasing tick counter: each effect uses tick
 * modulo a small number to limit how often it emits, and tick times a factor to move its particles
 * around the player. An unknown effect name spawns nothing.
 */
package com.peltevia.menu.cosmetics;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.player.Player;

/** Client-side particle auras drawn around players. */
final class Auras {
    private Auras() {}

    /**
     * x, y and z are the player's feet position and h is the bounding-box height, so offsets are
     * given relative to the feet and the body height.
     */
    static void spawn(ClientLevel level, Player pl, String effect, int tick) {
        ThreadLocalRandom rnd = ThreadLocalRandom.current();
        double x = pl.getX();
        double y = pl.getY();
        double z = pl.getZ();
        float h = pl.getBbHeight();

        switch (effect) {
            case "flames" -> {
                // The return leaves spawn, so this effect emits only on even ticks.
                if (tick % 2 != 0) return;
                helix(level, ParticleTypes.FLAME, x, y, z, h * 0.6f, tick, 0.60, 40);
            }
            case "soul" -> {
                // On even ticks the helix climbs the full body height; every 14th tick one soul
                // particle also drifts up from near the feet.
                if (tick % 2 == 0) helix(level, ParticleTypes.SOUL_FIRE_FLAME, x, y, z, h, tick, 0.65, 44);
                if (tick % 14 == 0) {
                    level.addParticle(ParticleTypes.SOUL, true, true, x + rnd.nextDouble(-0.5, 0.5), y + 0.2, z + rnd.nextDouble(-0.5, 0.5), 0.0, 0.03, 0.0);
                }
            }
            case "hearts" -> {
                if (tick % 9 != 0) return;
                // The angle advances 0.21 rad per tick but a heart appears only every 9th tick, so
                // each heart is about 1.89 rad further around a 0.55 circle above the head.
                double a = tick * 0.21;
                level.addParticle(ParticleTypes.HEART, true, true, x + Math.cos(a) * 0.55, y + h + 0.25, z + Math.sin(a) * 0.55, 0.0, 0.03, 0.0);
            }
            case "stardust" -> {
                if (tick % 2 != 0) return;
                double a = tick * 0.20;
                // One particle orbits at radius 0.80 around mid-body, bobbing ±0.12 in height at
                // twice the orbit frequency.
                level.addParticle(ParticleTypes.END_ROD, true, true, x + Math.cos(a) * 0.80, y + h * 0.55 + Math.sin(a * 2.0) * 0.12, z + Math.sin(a) * 0.80, 0.0, 0.0, 0.0);
                if (tick % 8 == 0) {
                    level.addParticle(ParticleTypes.ELECTRIC_SPARK, true, true, x + rnd.nextDouble(-0.6, 0.6), y + rnd.nextDouble(0.3, h), z + rnd.nextDouble(-0.6, 0.6), 0.0, 0.0, 0.0);
                }
            }
            case "ender" -> {
                // Two particles per tick start on a ring of radius 0.9 to 1.4 at a random angle
                // and a random height, with a velocity that points back toward the player's axis.
                for (int i = 0; i < 2; i++) {
                    double a = rnd.nextDouble(Math.PI * 2.0);
                    double r = rnd.nextDouble(0.9, 1.4);
                    level.addParticle(ParticleTypes.PORTAL, true, true, x + Math.cos(a) * r, y + rnd.nextDouble(0.1, h), z + Math.sin(a) * r, -Math.cos(a) * r, rnd.nextDouble(-0.3, 0.3), -Math.sin(a) * r);
                }
                if (tick % 10 == 0) {
                    level.addParticle(ParticleTypes.REVERSE_PORTAL, true, true, x, y + h + 0.3, z, 0.0, 0.02, 0.0);
                }
            }
            case "notes" -> {
                if (tick % 6 != 0) return;
                double a = tick * 0.18;
                // The x velocity runs from 0 to 95/24, about 3.96, in steps of 1/24 over 96 ticks,
                // then wraps back to 0.
                level.addParticle(ParticleTypes.NOTE, true, true, x + Math.cos(a) * 0.65, y + h + 0.1 + Math.sin(a * 2.0) * 0.10, z + Math.sin(a) * 0.65, (tick % 96) / 24.0, 0.0, 0.0);
            }
            case "totem" -> {
                if (tick % 2 != 0) return;
                // The radius shrinks from 0.75 toward 0.40 over each 50-tick cycle, so the totem
                // helix narrows as it climbs.
                helix(level, ParticleTypes.TOTEM_OF_UNDYING, x, y, z, h + 0.3f, tick, 0.75 - (tick % 50) / 50.0 * 0.35, 50);
            }
            case "cherry" -> {
                if (tick % 3 != 0) return;
                level.addParticle(ParticleTypes.CHERRY_LEAVES, true, true, x + rnd.nextDouble(-0.9, 0.9), y + h + 0.5, z + rnd.nextDouble(-0.9, 0.9), 0.0, 0.0, 0.0);
            }
            case "snow" -> {
                if (tick % 2 != 0) return;
                level.addParticle(ParticleTypes.SNOWFLAKE, true, true, x + rnd.nextDouble(-0.9, 0.9), y + h + 0.6, z + rnd.nextDouble(-0.9, 0.9), 0.0, -0.04, 0.0);
            }
            default -> { }
        }
    }

    /**
     * Draws two strands half a turn (π) apart, rising from y to y + h as tick goes through one
     * period and turning twice around the player per climb. For example, with period 40 and tick
     * 10, prog is 0.25, the angle is π and π + π, and both particles sit a quarter of h above the
     * feet.
     */
    private static void helix(ClientLevel level, SimpleParticleType particle, double x, double y, double z, float h, int tick, double radius, int period) {
        double prog = (tick % period) / (double) period;
        for (int strand = 0; strand < 2; strand++) {
            double a = prog * Math.PI * 4.0 + strand * Math.PI;
            level.addParticle(particle, true, true, x + Math.cos(a) * radius, y + prog * h, z + Math.sin(a) * radius, 0.0, 0.004, 0.0);
        }
    }
}
