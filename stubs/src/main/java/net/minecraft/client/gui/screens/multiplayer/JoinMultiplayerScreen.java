package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.ChildScreen;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in for the 26.x Play Multiplayer screen. */
public class JoinMultiplayerScreen extends ChildScreen {
    public JoinMultiplayerScreen(Screen parent) {
        super("Play Multiplayer", parent);
    }
}
