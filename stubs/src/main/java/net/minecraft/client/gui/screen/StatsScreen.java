package net.minecraft.client.gui.screen;

import net.minecraft.util.text.StringTextComponent;

/** Stand-in for the 1.16 Statistics screen. */
public class StatsScreen extends net.minecraft.client.gui.screen.Screen {
    private final net.minecraft.client.gui.screens.Screen parent;

    public StatsScreen(net.minecraft.client.gui.screen.Screen parent, net.minecraft.stats.StatisticsManager stats) {
        super(new StringTextComponent("Statistics"));
        this.parent = parent;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
