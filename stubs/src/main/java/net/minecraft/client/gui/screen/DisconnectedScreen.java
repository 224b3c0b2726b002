package net.minecraft.client.gui.screen;

/** Stand-in for the 1.16 Disconnected screen. */
public class DisconnectedScreen extends net.minecraft.client.gui.screen.ChildScreen {
    public DisconnectedScreen() {
        super("Disconnected", null);
    }
}
