package net.minecraft.client.renderer.entity;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** Stand-in for a 26.x mob renderer: one box of the mob's size, textured by its type name. */
public class MobRenderer extends LivingEntityRenderer<LivingEntity, LivingEntityRenderState, Model> {
    private final EntityType<?> type;

    /**
     * The game's MobRenderer is abstract with per-mob models; here every mob is one box sized from
     * its type.
     */
    public MobRenderer(EntityType<?> type) {
        super(new Model.Simple(new ModelPart(List.of(new float[]{-type.width * 8, -type.height * 16, -type.width * 8,
                type.width * 16, type.height * 16, type.width * 16, 0, 0}), Map.of()), RenderTypes::entityCutout));
        this.type = type;
    }

    @Override public LivingEntityRenderState createRenderState() { return new LivingEntityRenderState(); }

    @Override
    public Identifier getTextureLocation(LivingEntityRenderState state) {
        return Identifier.fromNamespaceAndPath("minecraft", "entity/" + type);
    }
}
