package net.minecraft.client.gui.screen;

/** Stand-in for the 1.16 Options screen. */
public class OptionsScreen extends net.minecraft.client.gui.screen.ChildScreen {
    /**
     * Ignores the settings and shows only a title.
     */
    public OptionsScreen(Screen parent, net.minecraft.client.GameSettings settings) {
        super("Options", parent);
    }
}
