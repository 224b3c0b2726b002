package net.minecraft.client.gui.screen;

/** Stand-in for the 1.16 Select World screen. */
public class WorldSelectionScreen extends net.minecraft.client.gui.screen.ChildScreen {
    public WorldSelectionScreen(Screen parent) {
        super("Select World", parent);
    }
}
