package net.minecraftforge.event.entity.living;

import net.minecraft.entity.LivingEntity;
import net.minecraft.util.DamageSource;

/** Stand-in base of Forge's three damage events: the source and the amount, which listeners may change. */
public class LivingAmountEvent extends LivingEvent {
    private final DamageSource source;
    private float amount;

    public LivingAmountEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
        this.source = source;
        this.amount = amount;
    }

    public DamageSource getSource() { return source; }
    public float getAmount() { return amount; }
    /**
     * Forge's LivingAttackEvent has no amount setter.
     */
    public void setAmount(float amount) { this.amount = amount; }
}
