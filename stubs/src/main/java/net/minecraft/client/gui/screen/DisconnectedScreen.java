package net.minecraft.client.gui.screen;

import net.minecraft.util.text.StringTextComponent;

/** Stand-in for the 1.16 Disconnected screen. */
public class DisconnectedScreen extends net.minecraft.client.gui.screen.Screen {
    private final net.minecraft.client.gui.screens.Screen parent;

    public DisconnectedScreen() {
        super(new StringTextComponent("Disconnected"));
        this.parent = null;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
