package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.entity.player.AbstractClientPlayerEntity;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.IEntityRenderer;
import net.minecraft.client.renderer.entity.model.PlayerModel;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.entity.player.PlayerModelPart;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.item.Items;

/** Stand-in for the 1.16 vanilla cape layer: the player's own cape, unless hidden or under an elytra. */
public class CapeLayer extends LayerRenderer<AbstractClientPlayerEntity, PlayerModel<AbstractClientPlayerEntity>> {
    public CapeLayer(IEntityRenderer<AbstractClientPlayerEntity, PlayerModel<AbstractClientPlayerEntity>> renderer) {
        super(renderer);
    }

    @Override
    public void func_225628_a_(MatrixStack ms, IRenderTypeBuffer buffer, int light, AbstractClientPlayerEntity player,
                               float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                               float netHeadYaw, float headPitch) {
        if (player.getLocationCape() == null || player.func_82150_aj() || !player.func_175148_a(PlayerModelPart.CAPE)) return;
        if (player.func_184582_a(EquipmentSlotType.CHEST).func_77973_b() == Items.field_185160_cR) return;
        // Drawn with no transform; the game's layer first moves and swings the cape with the
        // player's motion.
        func_215332_c().func_228289_b_(ms, buffer.getBuffer(RenderType.func_228644_e_(player.getLocationCape())),
                light, OverlayTexture.field_229196_a_);
    }
}
