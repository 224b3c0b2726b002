package net.minecraft.util;

/** Stand-in for the 1.16 damage source. */
public class DamageSource {
    public static final DamageSource field_76377_j = new DamageSource("generic");
    public final String type;

    public DamageSource(String type) {
        this.type = type;
    }
}
