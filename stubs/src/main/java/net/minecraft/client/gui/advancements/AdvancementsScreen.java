package net.minecraft.client.gui.advancements;

/** Stand-in for the 1.16 Advancements screen. */
public class AdvancementsScreen extends net.minecraft.client.gui.screen.ChildScreen {
    /**
     * Ignores the advancement manager and shows only a title.
     */
    public AdvancementsScreen(net.minecraft.client.multiplayer.ClientAdvancementManager advancements) {
        super("Advancements", null);
    }
}
