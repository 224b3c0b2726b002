package net.minecraft.client.gui.screen;

import net.minecraft.util.text.StringTextComponent;

/** Stand-in for the 1.16 Play Multiplayer screen. */
public class MultiplayerScreen extends net.minecraft.client.gui.screen.Screen {
    private final net.minecraft.client.gui.screens.Screen parent;

    public MultiplayerScreen(net.minecraft.client.gui.screen.Screen parent) {
        super(new StringTextComponent("Play Multiplayer"));
        this.parent = parent;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
