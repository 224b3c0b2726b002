package net.minecraft.inventory;

/** Stand-in for the 1.16 equipment slots. */
public enum EquipmentSlotType { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
