package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** Stand-in base for the 26.x screens that only show a title and go back to their parent on Escape. */
public abstract class ChildScreen extends Screen {
    private final Screen parent;

    protected ChildScreen(String title, Screen parent) {
        super(Component.literal(title));
        this.parent = parent;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
