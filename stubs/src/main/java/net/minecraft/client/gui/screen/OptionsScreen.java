package net.minecraft.client.gui.screen;

import net.minecraft.util.text.StringTextComponent;

/** Stand-in for the 1.16 Options screen. */
public class OptionsScreen extends net.minecraft.client.gui.screen.Screen {
    private final net.minecraft.client.gui.screens.Screen parent;

    public OptionsScreen(net.minecraft.client.gui.screen.Screen parent, net.minecraft.client.GameSettings settings) {
        super(new StringTextComponent("Options"));
        this.parent = parent;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
