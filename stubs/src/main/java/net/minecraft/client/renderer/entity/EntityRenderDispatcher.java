package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Stand-in for the 26.x renderer registry: one avatar renderer for players, one renderer per mob type. */
public class EntityRenderDispatcher {
    /**
     * One avatar renderer serves every player; the game keeps one per skin model type.
     */
    private final AvatarRenderer avatar = new AvatarRenderer();
    private final Map<String, EntityRenderer<?, ?>> byType = new HashMap<>();

    public AvatarRenderer avatarRenderer() { return avatar; }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer) return (EntityRenderer<? super T, ?>) (EntityRenderer<?, ?>) avatar;
        EntityType<?> type = entity.getType();
        // Made on first request here, one plain box per type.
        return (EntityRenderer<? super T, ?>) byType.computeIfAbsent(type.toString(), k -> new MobRenderer(type));
    }

    @SuppressWarnings("unchecked")
    public <S extends EntityRenderState> EntityRenderer<?, ? super S> getRenderer(S state) {
        if ("player".equals(state.entityType)) return (EntityRenderer<?, ? super S>) (EntityRenderer<?, ?>) avatar;
        EntityRenderer<?, ?> r = byType.get(state.entityType);
        if (r == null) throw new IllegalStateException("no renderer for " + state.entityType);
        return (EntityRenderer<?, ? super S>) r;
    }
}
