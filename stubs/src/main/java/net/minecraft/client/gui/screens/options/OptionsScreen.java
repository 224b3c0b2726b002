package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in for the 26.x options screen. */
public class OptionsScreen extends Screen {
    private final Screen parent;

    public OptionsScreen(Screen parent, Options options) {
        super(Component.literal("Options"));
        this.parent = parent;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
