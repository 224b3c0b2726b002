package net.minecraft.client.gui.screens.options;

import net.minecraft.client.gui.screens.ChildScreen;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in for the 26.x Options screen. */
public class OptionsScreen extends ChildScreen {
    /**
     * Ignores the options and shows only a title.
     */
    public OptionsScreen(Screen parent, net.minecraft.client.Options options) {
        super("Options", parent);
    }
}
