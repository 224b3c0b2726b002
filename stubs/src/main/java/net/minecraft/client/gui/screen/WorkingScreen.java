package net.minecraft.client.gui.screen;

import net.minecraft.util.text.StringTextComponent;

/** Stand-in for the 1.16 working (saving) screen shown while a world unloads. */
public class WorkingScreen extends Screen {
    public WorkingScreen() {
        super(new StringTextComponent("Saving world"));
    }
}
