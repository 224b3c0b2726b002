package net.minecraftforge.event.entity.living;

import net.minecraft.entity.LivingEntity;
import net.minecraft.util.DamageSource;

/** Stand-in for Forge's LivingHurtEvent, posted when an entity is hurt; cancelling it stops the hit. */
public class LivingHurtEvent extends LivingAmountEvent {
    public LivingHurtEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity, source, amount);
    }
}
