package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Forge's title-screen branding lines, drawn in the menu's lower left corner. */
public final class BrandingControl {
    private static List<String> brandings = new ArrayList<>(List.of("Forge 36.2.39", "Minecraft 1.16.5"));

    private BrandingControl() {}

    public static List<String> getBrandings() { return brandings; }
}
