package com.peltevia.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.DamageSource;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DamageProtectionTest {
    @TempDir Path dir;

    private static ServerPlayerEntity serverPlayer(Minecraft mc) {
        return mc.func_71401_C().func_184103_al().func_181057_v().get(0);
    }

    @Test
    void damageIsBlockedWhilePausedAndForTwentySecondsAfterLeavingButNotOtherwise() {
        // No title screen yet, so no protection window has started.
        Minecraft mc = Minecraft.boot(dir.toFile(), "Tester", "", 640, 360);
        // Both handlers are registered by hand before the world starts, so their events reach them
        // in this test.
        MinecraftForge.EVENT_BUS.register(DisconnectSafetyHandler.class);
        MinecraftForge.EVENT_BUS.register(com.peltevia.menu.client.PauseEventHandler.class);
        mc.startWorld();
        ServerPlayerEntity sp = serverPlayer(mc);

        // Full health 20 minus the 4-point hit leaves 16.
        assertTrue(sp.func_70097_a(DamageSource.field_76377_j, 4));
        assertEquals(16f, sp.func_110143_aJ());

        mc.key(256); // pause menu
        assertFalse(sp.func_70097_a(DamageSource.field_76377_j, 4));
        // The refused hit also finds health back at 20, up from 16, so pausing restores full
        // health.
        assertEquals(20f, sp.func_110143_aJ());
        assertTrue(sp.isInvulnerable());

        // Back in the game the window is over: the hit lands and the flag is lifted.
        mc.key(256);
        assertTrue(sp.func_70097_a(DamageSource.field_76377_j, 4));
        assertFalse(sp.isInvulnerable());

        // Stopping the server logs the player out: invulnerable, fall distance reset.
        sp.field_70143_R = 7f;
        mc.func_71401_C().func_71263_m(false);
        assertTrue(sp.isInvulnerable());
        assertEquals(0f, sp.field_70143_R);

        // Showing the title screen starts the 20 s window for every player.
        mc.func_213254_o();
        mc.startWorld();
        ServerPlayerEntity next = serverPlayer(mc);
        // Health is dropped to 10 first, so reading 20 shows the window refills health as well as
        // blocking the hit.
        next.func_70606_j(10f);
        assertFalse(next.func_70097_a(DamageSource.field_76377_j, 4));
        assertEquals(20f, next.func_110143_aJ());
    }
}
