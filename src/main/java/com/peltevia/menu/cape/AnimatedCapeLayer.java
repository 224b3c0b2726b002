/*
 * Draws the player's cape with the current GIF frame from AnimatedCapeManager in place of the
 * vanilla cape texture. Each render call returns early for invisible players or players with the
 * cape part hidden. With no frames loaded, it hands over to the vanilla layer. Otherwise it
 * derives three angles from the gap between two interpolated positions and the body rotation, then
 * draws the cape model with the frame texture.
 */
package com.peltevia.menu.cape;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.entity.player.AbstractClientPlayerEntity;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.IEntityRenderer;
import net.minecraft.client.renderer.entity.layers.CapeLayer;
import net.minecraft.client.renderer.entity.model.PlayerModel;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.entity.player.PlayerModelPart;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Animated cape layer.
 */
@OnlyIn(Dist.CLIENT)
public class AnimatedCapeLayer extends CapeLayer {

    /**
     * AnimatedCapeManager.ensureInjected passes in the PlayerRenderer whose layer list this layer
     * is added to.
     */
    public AnimatedCapeLayer(IEntityRenderer<AbstractClientPlayerEntity, PlayerModel<AbstractClientPlayerEntity>> renderer) {
        super(renderer);
    }

    @Override
    public void func_225628_a_(MatrixStack matrixStackIn, IRenderTypeBuffer bufferIn, int packedLightIn,
                              AbstractClientPlayerEntity player, float limbSwing, float limbSwingAmount, float partialTicks,
                              float ageInTicks, float netHeadYaw, float headPitch) {
        if (player.func_82150_aj() || !player.func_175148_a(PlayerModelPart.CAPE)) {
            return;
        }

        // This call can also advance the shared animation clock, so every player drawn shows the
        // same global frame.
        ResourceLocation capeLoc = AnimatedCapeManager.getCurrentCapeFrame(player);
        if (capeLoc == null) {
            // No GIF selected — draw original vanilla cape instead of nothing!
            super.func_225628_a_(matrixStackIn, bufferIn, packedLightIn, player, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch);
            return;
        }

        // If elytra is worn, don't render custom cape (so the elytra can be seen natively)
        ItemStack chestItem = player.func_184582_a(EquipmentSlotType.CHEST);
        // This check runs only after the null-frame fallback. With no GIF loaded, the vanilla
        // layer decides this case itself.
        if (chestItem.func_77973_b() == Items.field_185160_cR) {
            return;
        }

        // The matching pop is at the end of the method. All early returns happen before this push,
        // so the stack stays balanced.
        matrixStackIn.func_227860_a_();
        matrixStackIn.func_227861_a_(0.0, 0.0, 0.125);

        // Each delta interpolates two position pairs by partialTicks, then subtracts the player's
        // interpolated position from the first pair.
        double dx = MathHelper.func_219803_d(partialTicks, player.field_71091_bM, player.field_71094_bP)
                - MathHelper.func_219803_d(partialTicks, player.field_70169_q, player.func_226277_ct_());
        double dy = MathHelper.func_219803_d(partialTicks, player.field_71096_bN, player.field_71095_bQ)
                - MathHelper.func_219803_d(partialTicks, player.field_70167_r, player.func_226278_cu_());
        double dz = MathHelper.func_219803_d(partialTicks, player.field_71097_bO, player.field_71085_bR)
                - MathHelper.func_219803_d(partialTicks, player.field_70166_s, player.func_226281_cx_());

        // Interpolated body rotation in degrees; for example, previous 10, current 20 and
        // partialTicks 0.5 give 15.
        float bodyRot = player.field_70760_ar + (player.field_70761_aq - player.field_70760_ar) * partialTicks;
        double sinRot = MathHelper.func_76126_a(bodyRot * ((float)Math.PI / 180F));
        double cosRot = -MathHelper.func_76134_b(bodyRot * ((float)Math.PI / 180F));

        // The scale factors are 10 here and 100 for swing and sway, applied before the bounds.
        // Example: a dy of 0.5 gives lift = 5, inside the bounds -6 and 32.
        float lift = (float) dy * 10.0F;
        lift = MathHelper.func_76131_a(lift, -6.0F, 32.0F);
        // Swing uses the gap along the body's facing and is bounded to 0..150; sway uses the
        // sideways part and is bounded to -20..20.
        float swing = (float) (dx * sinRot + dz * cosRot) * 100.0F;
        swing = MathHelper.func_76131_a(swing, 0.0F, 150.0F);
        float sway = (float) (dx * cosRot - dz * sinRot) * 100.0F;
        sway = MathHelper.func_76131_a(sway, -20.0F, 20.0F);

        if (swing < 0.0F) {
            swing = 0.0F;
        }

        // The bob term is added after the clamp, so lift can leave the -6..32 range; for example,
        // bob 0.1 and a sine of 1 add 3.2.
        float bob = MathHelper.func_219799_g(partialTicks, player.field_71107_bF, player.field_71109_bG);
        lift += MathHelper.func_76126_a(MathHelper.func_219799_g(partialTicks, player.field_70141_P, player.field_70140_Q) * 6.0F) * 32.0F * bob;

        // When func_213453_ef is true, the tilt gains 25 more degrees.
        if (player.func_213453_ef()) {
            lift += 25.0F;
        }

        // The three rotations apply in this order. The first uses 6 + swing/2 + lift; for example,
        // swing = 40 and lift = 5 give 31 degrees.
        matrixStackIn.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(6.0F + swing / 2.0F + lift));
        matrixStackIn.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(sway / 2.0F));
        matrixStackIn.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.0F - sway / 2.0F));

        // The render type is built from the frame's texture id, so each frame switch only changes
        // which texture is bound.
        IVertexBuilder vertexBuilder = bufferIn.getBuffer(RenderType.func_228644_e_(capeLoc));
        
        // Draw the cape model geometry with the current frame texture
        this.func_215332_c().func_228289_b_(matrixStackIn, vertexBuilder, packedLightIn, OverlayTexture.field_229196_a_);
        
        // Pops the transform pushed before the rotations, so later layers start from the untouched
        // matrix.
        matrixStackIn.func_227865_b_();
    }
}
