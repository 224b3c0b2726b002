package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.ChildScreen;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in for the 26.x Select World screen. */
public class SelectWorldScreen extends ChildScreen {
    public SelectWorldScreen(Screen parent) {
        super("Select World", parent);
    }
}
