/*
 * Boots the game through the Forge host without registering any handler by hand, then raises three
 * events and checks what each subscriber visibly did, so a passing run shows that the host
 * registered every subscriber class itself.
 */
package com.peltevia.menu;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.peltevia.menu.cape.AnimatedCapeLayer;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.PlayerRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.DamageSource;
import net.minecraftforge.client.event.RenderAvatarEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import peltevia.stub.host.ForgeHost;
import peltevia.stub.render.Recorder;

class ForgeStartTest {
    @TempDir Path dir;

    @Test
    void forgeRegistersEachEventBusSubscriberSoItsEventsArrive() throws Exception {
        Minecraft mc = ForgeHost.boot(dir.toFile(), "Tester", "", 640, 360);
        mc.startWorld();

        // cape.CapeEventHandler hears RenderPlayerEvent.Pre and swaps in the animated cape layer.
        PlayerRenderer renderer = mc.func_175598_ae().getSkinMap().get("default");
        // Rendering the local player through the "default" skin renderer raises the pre-render
        // event, and the renderer's layer list is read only after that.
        renderer.func_225623_a_(mc.field_71439_g, 0, 1, new MatrixStack(), new Recorder(), 0);
        assertTrue(renderer.layers().stream().anyMatch(l -> l instanceof AnimatedCapeLayer));

        // client.CapeEventHandler hears RenderAvatarEvent.Pre.
        AvatarRenderState state = mc.getEntityRenderDispatcher().avatarRenderer().createRenderState(mc.player, 0);
        // The state is posted straight onto the Forge bus, and showCape is read right after the
        // subscriber has had the event.
        MinecraftForge.EVENT_BUS.post(new RenderAvatarEvent.Pre(state));
        assertTrue(state.showCape);

        // DisconnectSafetyHandler hears LivingAttackEvent: with the pause menu open the hit is cancelled.
        ServerPlayerEntity sp = mc.func_71401_C().func_184103_al().func_181057_v().get(0);
        // Key 256 opens the pause menu, which is when the damage handler cancels the hit, so the
        // attack call returns false.
        mc.key(256);
        assertFalse(sp.func_70097_a(DamageSource.field_76377_j, 4));
    }
}
