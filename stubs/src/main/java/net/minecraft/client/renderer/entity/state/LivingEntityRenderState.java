package net.minecraft.client.renderer.entity.state;

/** Stand-in for the 26.x living entity render state. */
public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot, yRot, xRot;
    public float deathTime;
    public boolean hasRedOverlay;
    public float scale = 1f;
    public boolean isCrouching;
}
