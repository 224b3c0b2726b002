package net.minecraft.item;

/** Stand-in for a 1.16 item stack. */
public class ItemStack {
    public static final ItemStack field_190927_a = new ItemStack(Items.AIR);
    private final Item item;

    /**
     * No count is kept here, while the game's stacks carry one.
     */
    public ItemStack(Item item) {
        this.item = item;
    }

    public Item func_77973_b() { return item; }
}
