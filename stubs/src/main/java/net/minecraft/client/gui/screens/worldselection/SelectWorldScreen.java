package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in for the 26.x Select World screen. */
public class SelectWorldScreen extends Screen {
    private final Screen parent;

    public SelectWorldScreen(Screen parent) {
        super(Component.literal("Select World"));
        this.parent = parent;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
