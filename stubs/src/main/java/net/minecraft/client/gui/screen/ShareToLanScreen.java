package net.minecraft.client.gui.screen;

import net.minecraft.util.text.StringTextComponent;

/** Stand-in for the 1.16 Open to LAN screen. */
public class ShareToLanScreen extends net.minecraft.client.gui.screen.Screen {
    private final net.minecraft.client.gui.screens.Screen parent;

    public ShareToLanScreen(net.minecraft.client.gui.screen.Screen parent) {
        super(new StringTextComponent("Open to LAN"));
        this.parent = parent;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
