package net.minecraftforge.client.event;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's (26.x) avatar render event, posted before a player's avatar is submitted. */
public class RenderAvatarEvent extends Event {
    private final AvatarRenderState state;

    public RenderAvatarEvent(AvatarRenderState state) {
        this.state = state;
    }

    public AvatarRenderState getState() { return state; }

    public static class Pre extends RenderAvatarEvent {
        public Pre(AvatarRenderState state) { super(state); }
    }
}
