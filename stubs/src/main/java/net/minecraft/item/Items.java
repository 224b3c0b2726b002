package net.minecraft.item;

/** Stand-in for the 1.16 item registry: air and the elytra by its SRG name. */
public final class Items {
    public static final Item AIR = new Item("air");
    public static final Item field_185160_cR = new Item("elytra");

    private Items() {}
}
