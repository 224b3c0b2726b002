package net.minecraft.client.model.player;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderTypes;

/** Stand-in for the 26.x player model: a root with a head and a body. */
public class PlayerModel extends Model {
    public final ModelPart head;
    public final ModelPart body;

    /**
     * Head and body only; the game's model also has arms and legs.
     */
    public PlayerModel() {
        super(new ModelPart(List.of(), Map.of(
                "head", new ModelPart(List.of(new float[]{-4, -8, -4, 8, 8, 8, 0, 0}), Map.of()),
                "body", new ModelPart(List.of(new float[]{-4, 0, -2, 8, 12, 4, 16, 16}), Map.of()))),
                RenderTypes::entityTranslucent);
        this.head = root.getChild("head");
        this.body = root.getChild("body");
    }
}
