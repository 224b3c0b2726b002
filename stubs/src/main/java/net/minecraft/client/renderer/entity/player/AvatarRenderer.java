package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraftforge.client.event.RenderAvatarEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Stand-in for the 26.x player renderer. It takes the skin from player.getSkin() as the game does,
 * posts Forge's RenderAvatarEvent.Pre, submits the body, then each layer; its own cape layer draws
 * the skin's cape when the state shows one.
 */
public class AvatarRenderer extends LivingEntityRenderer<AbstractClientPlayer, AvatarRenderState, PlayerModel> {
    private static final ModelPart CAPE = new ModelPart(List.of(new float[]{-5, 0, -1, 10, 16, 1, 0, 0}), Map.of());

    public AvatarRenderer() {
        super(new PlayerModel());
        // Only a cape layer; the game's player renderer has many more, and its cape layer also
        // skips elytras.
        addLayer(new RenderLayer<>(this) {
            @Override
            public void submit(PoseStack pose, SubmitNodeCollector collector, int light, AvatarRenderState state, float yRot, float xRot) {
                if (!state.showCape || state.isInvisible || state.skin == null || state.skin.cape() == null) return;
                collector.submitModelPart(CAPE, pose, RenderTypes.entityCutout(state.skin.cape().texturePath()), light,
                        OverlayTexture.NO_OVERLAY, null, -1, state.outlineColor);
            }
        });
    }

    @Override public AvatarRenderState createRenderState() { return new AvatarRenderState(); }

    @Override
    public void extractRenderState(AbstractClientPlayer player, AvatarRenderState state, float partialTick) {
        super.extractRenderState(player, state, partialTick);
        state.skin = player.getSkin();
        state.isSpectator = player.isSpectator();
        // The game ties showCape to the player's cape model-part setting; here it only checks for
        // a cape.
        state.showCape = state.skin.cape() != null;
    }

    @Override
    public Identifier getTextureLocation(AvatarRenderState state) {
        return state.skin.body().texturePath();
    }

    @Override
    public void submit(AvatarRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        if (MinecraftForge.EVENT_BUS.post(new RenderAvatarEvent.Pre(state))) return;
        super.submit(state, pose, collector, camera);
    }
}
