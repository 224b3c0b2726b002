package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.player.PlayerSkin;

/** Stand-in for the 26.x player (avatar) render state: its skin and whether the cape shows. */
public class AvatarRenderState extends LivingEntityRenderState {
    public PlayerSkin skin;
    public boolean showCape;
    public boolean isSpectator;
}
