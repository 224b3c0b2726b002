package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in for the 26.x Play Multiplayer screen. */
public class JoinMultiplayerScreen extends Screen {
    private final Screen parent;

    public JoinMultiplayerScreen(Screen parent) {
        super(Component.literal("Play Multiplayer"));
        this.parent = parent;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
