package net.minecraft.item;

/** Stand-in for a 1.16 item type. */
public class Item {
    private final String name;

    public Item(String name) {
        this.name = name;
    }

    @Override public String toString() { return name; }
}
