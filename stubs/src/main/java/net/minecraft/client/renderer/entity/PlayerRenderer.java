package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.entity.player.AbstractClientPlayerEntity;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.entity.layers.CapeLayer;
import net.minecraft.client.renderer.entity.model.PlayerModel;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

/** Stand-in for the 1.16 player renderer: vanilla cape layer, and Forge's RenderPlayerEvent.Pre before rendering. */
public class PlayerRenderer extends LivingRenderer<AbstractClientPlayerEntity, PlayerModel<AbstractClientPlayerEntity>> {
    public PlayerRenderer() {
        super(new PlayerModel<>());
        // Only the cape layer, unlike the game's many.
        func_177094_a(new CapeLayer(this));
    }

    @Override
    public void func_225623_a_(AbstractClientPlayerEntity player, float yaw, float partialTicks, MatrixStack ms,
                               IRenderTypeBuffer buffer, int light) {
        // Forge also posts RenderPlayerEvent.Post afterwards; not here.
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this))) return;
        super.func_225623_a_(player, yaw, partialTicks, ms, buffer, light);
    }
}
