package net.minecraft.client.gui.social;

import net.minecraft.util.text.StringTextComponent;

/** Stand-in for the 1.16 Social Interactions screen. */
public class SocialInteractionsScreen extends net.minecraft.client.gui.screen.Screen {
    private final net.minecraft.client.gui.screens.Screen parent;

    public SocialInteractionsScreen() {
        super(new StringTextComponent("Social Interactions"));
        this.parent = null;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
