package net.minecraft.client.entity.player;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ResourceLocation;

/** Stand-in for the 1.16 client-side player: it may carry a vanilla cape texture. */
public class AbstractClientPlayerEntity extends PlayerEntity {
    private ResourceLocation capeLocation;

    public ResourceLocation getLocationCape() { return capeLocation; }
    public void setLocationCape(ResourceLocation location) { capeLocation = location; }
}
