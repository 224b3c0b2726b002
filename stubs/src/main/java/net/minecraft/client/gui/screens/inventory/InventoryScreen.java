package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Stand-in for the 26.x inventory screen's entity preview helpers. */
public final class InventoryScreen {
    private InventoryScreen() {}

    @SuppressWarnings("unchecked")
    private static EntityRenderState extractRenderState(LivingEntity entity) {
        EntityRenderer<? super LivingEntity, ?> r = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(entity);
        return r.createRenderState(entity, 1f);
    }

    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1,
                                                            int size, float yOffset, float mouseX, float mouseY,
                                                            LivingEntity entity) {
        EntityRenderState state = extractRenderState(entity);
        // mouseX and mouseY are ignored and the rotation is the identity, so the entity does not
        // turn toward the cursor as it does in the game.
        g.entity(state, size, new Vector3f(0, yOffset, 0), new Quaternionf(), null, x0, y0, x1, y1);
    }
}
