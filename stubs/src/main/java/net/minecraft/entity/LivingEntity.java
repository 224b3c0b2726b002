package net.minecraft.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** Stand-in for the 1.16 living entity: health, equipment, body yaw and the Forge damage hooks. */
public class LivingEntity extends Entity {
    private float health = 20.0F;
    private final Map<EquipmentSlotType, ItemStack> equipment = new EnumMap<>(EquipmentSlotType.class);
    public float field_70760_ar, field_70761_aq;
    private LivingEntity revengeTarget;

    public float func_110143_aJ() { return health; }
    public void func_70606_j(float value) { health = value; }

    public ItemStack func_184582_a(EquipmentSlotType slot) {
        return equipment.getOrDefault(slot, ItemStack.field_190927_a);
    }

    public void func_184201_a(EquipmentSlotType slot, ItemStack stack) { equipment.put(slot, stack); }

    public void func_70604_c(LivingEntity target) { revengeTarget = target; }
    public LivingEntity getRevengeTarget() { return revengeTarget; }

    /**
     * attackEntityFrom: posts LivingAttackEvent, LivingHurtEvent and LivingDamageEvent in turn, each
     * able to cancel the hit, the amount carried on, then takes the health. False when cancelled.
     */
    public boolean func_70097_a(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        if (MinecraftForge.EVENT_BUS.post(damage)) return false;
        // The game applies armour, absorption and invulnerability first; this stub takes the hurt
        // amount off whole.
        health = Math.max(0.0F, health - damage.getAmount());
        return true;
    }
}
