package net.minecraft.client.gui.social;

/** Stand-in for the 1.16 Social Interactions screen. */
public class SocialInteractionsScreen extends net.minecraft.client.gui.screen.ChildScreen {
    public SocialInteractionsScreen() {
        super("Social Interactions", null);
    }
}
