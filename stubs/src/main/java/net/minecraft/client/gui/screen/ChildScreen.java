package net.minecraft.client.gui.screen;

import net.minecraft.util.text.StringTextComponent;

/** Stand-in base for the 1.16 screens that only show a title and go back to their parent on Escape. */
public abstract class ChildScreen extends Screen {
    private final net.minecraft.client.gui.screens.Screen parent;

    protected ChildScreen(String title, net.minecraft.client.gui.screens.Screen parent) {
        super(new StringTextComponent(title));
        this.parent = parent;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
