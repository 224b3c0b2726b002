package net.minecraft.util;

/** Stand-in for the 1.16 sound registry: the button click by its SRG name. */
public final class SoundEvents {
    public static final SoundEvent field_187909_gi = new SoundEvent(new ResourceLocation("ui.button.click"));

    private SoundEvents() {}
}
