package net.minecraft.entity.player;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.entity.LivingEntity;

/** Stand-in for the 1.16 player: abilities, shown skin parts and the cape's chasing position. */
public class PlayerEntity extends LivingEntity {
    public final PlayerAbilities field_71075_bZ = new PlayerAbilities();
    /**
     * Every part starts shown here, while the game reads them from the player's synced skin
     * settings.
     */
    private final Set<PlayerModelPart> shown = EnumSet.allOf(PlayerModelPart.class);
    public double field_71091_bM, field_71096_bN, field_71097_bO;
    public double field_71094_bP, field_71095_bQ, field_71085_bR;
    public float field_71107_bF, field_71109_bG;

    public boolean func_175148_a(PlayerModelPart part) { return shown.contains(part); }

    public void setWearing(PlayerModelPart part, boolean on) {
        if (on) shown.add(part); else shown.remove(part);
    }
}
