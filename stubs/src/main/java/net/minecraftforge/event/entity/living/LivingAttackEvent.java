package net.minecraftforge.event.entity.living;

import net.minecraft.entity.LivingEntity;
import net.minecraft.util.DamageSource;

/** Stand-in for Forge's LivingAttackEvent, posted when an entity is hurt; cancelling it stops the hit. */
public class LivingAttackEvent extends LivingAmountEvent {
    public LivingAttackEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity, source, amount);
    }
}
