package net.minecraft.client.gui.screen;

/** Stand-in for the 1.16 Play Multiplayer screen. */
public class MultiplayerScreen extends net.minecraft.client.gui.screen.ChildScreen {
    public MultiplayerScreen(Screen parent) {
        super("Play Multiplayer", parent);
    }
}
