package net.minecraft.entity;

/** Stand-in for the 1.16 mob: it can hold an attack target. */
public class MobEntity extends LivingEntity {
    private LivingEntity attackTarget;

    /**
     * Posts no event, unlike Forge, which posts LivingSetAttackTargetEvent.
     */
    public void func_70624_b(LivingEntity target) { attackTarget = target; }
    public LivingEntity getAttackTarget() { return attackTarget; }
}
