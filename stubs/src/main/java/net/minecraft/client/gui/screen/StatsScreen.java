package net.minecraft.client.gui.screen;

/** Stand-in for the 1.16 Statistics screen. */
public class StatsScreen extends net.minecraft.client.gui.screen.ChildScreen {
    /**
     * Ignores the statistics and shows only a title.
     */
    public StatsScreen(Screen parent, net.minecraft.stats.StatisticsManager stats) {
        super("Statistics", parent);
    }
}
