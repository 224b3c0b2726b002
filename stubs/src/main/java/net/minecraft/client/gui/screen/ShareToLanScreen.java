package net.minecraft.client.gui.screen;

/** Stand-in for the 1.16 Open to LAN screen. */
public class ShareToLanScreen extends net.minecraft.client.gui.screen.ChildScreen {
    public ShareToLanScreen(Screen parent) {
        super("Open to LAN", parent);
    }
}
