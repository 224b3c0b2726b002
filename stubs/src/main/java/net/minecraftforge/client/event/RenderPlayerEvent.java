package net.minecraftforge.client.event;

import net.minecraft.client.renderer.entity.PlayerRenderer;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's (1.16) player render event. */
public class RenderPlayerEvent extends Event {
    private final PlayerEntity player;
    private final PlayerRenderer renderer;

    /**
     * Forge's constructor also takes partial ticks, matrix stack, buffers and light.
     */
    public RenderPlayerEvent(PlayerEntity player, PlayerRenderer renderer) {
        this.player = player;
        this.renderer = renderer;
    }

    public PlayerEntity getPlayer() { return player; }
    public PlayerRenderer getRenderer() { return renderer; }

    public static class Pre extends RenderPlayerEvent {
        public Pre(PlayerEntity player, PlayerRenderer renderer) { super(player, renderer); }
    }
}
