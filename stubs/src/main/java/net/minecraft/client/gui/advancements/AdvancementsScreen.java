package net.minecraft.client.gui.advancements;

import net.minecraft.util.text.StringTextComponent;

/** Stand-in for the 1.16 Advancements screen. */
public class AdvancementsScreen extends net.minecraft.client.gui.screen.Screen {
    private final net.minecraft.client.gui.screens.Screen parent;

    public AdvancementsScreen(net.minecraft.client.multiplayer.ClientAdvancementManager advancements) {
        super(new StringTextComponent("Advancements"));
        this.parent = null;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
