/*
 * Boots the Fabric host, opens the mods screen from the title's third button and inspects the
 * screen's private fields by reflection. The fields checked are the listed mods, the selected
 * index and the scroll offset.
 */
package com.peltevia.menu.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.widget.Widget;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import peltevia.stub.host.FabricHost;

class ModsScreenTest {
    @TempDir Path dir;

    private static Object field(Object screen, String name) throws Exception {
        // The field is looked up on AuvenModsScreen itself, so it has to be declared in that
        // class.
        Field f = AuvenModsScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(Object screen) throws Exception {
        // Each mod becomes "name version id authors", which pins both the sort order and the
        // fallback values.
        return ((List<AuvenModsScreen.ModItem>) field(screen, "allMods")).stream().map(m -> m.name + " " + m.version + " " + m.id + " " + m.authors).toList();
    }

    private Minecraft openMods(int height) throws Exception {
        Minecraft mc = FabricHost.boot(dir.toFile(), "Tester", "", 640, height);
        Widget mods = ((MainMenuScreen) mc.screen).widgets().get(2);
        mc.click(mods.getX() + 5, mods.getY() + 5, 0);
        return mc;
    }

    @Test
    void theModsButtonListsEveryFabricModSortedWithTheFirstSelected() throws Exception {
        Minecraft mc = openMods(360);
        AuvenModsScreen s = assertInstanceOf(AuvenModsScreen.class, mc.screen);
        assertEquals(List.of("Minecraft 26.1 minecraft Mojang Studios", "PELTEVIA Menu 1.0.0 peltevia_menu Peltevia"), names(s));
        assertEquals(0, field(s, "selectedIndex"));

        // Rows start at y 42 + 4 and are 28 px tall. So 79 lies in the second row and selects
        // index 1, while 42 + 4 + 3 * 28 = 130 is the top of a fourth row that holds no mod, and
        // the selection stays.
        mc.click(30, 42 + 4 + 28 + 5, 0);
        assertEquals(1, field(s, "selectedIndex"));
        mc.click(30, 42 + 4 + 3 * 28, 0);
        assertEquals(1, field(s, "selectedIndex"));

        // Key 256 leaves the mods screen for the title screen. The mods button is then pressed
        // again to reach the confirm button 32 px above the bottom edge.
        mc.key(256);
        assertInstanceOf(MainMenuScreen.class, mc.screen);
        assertEquals("Tek Oyunculu", ((MainMenuScreen) mc.screen).widgets().get(0).label());
        mc.click(mods(mc).getX() + 5, mods(mc).getY() + 5, 0);
        mc.click(320, 360 - 32 + 5, 0); // ✔ Tamam
        assertInstanceOf(MainMenuScreen.class, mc.screen);
    }

    private static Widget mods(Minecraft mc) {
        return ((MainMenuScreen) mc.screen).widgets().get(2);
    }

    @Test
    void theWheelScrollsOneRowANotchWithinBounds() throws Exception {
        // At height 120 only one row fits for two mods, so the offset stays within 0 to 1: two
        // notches down stop at 1 and two notches up stop at 0.
        Minecraft mc = openMods(120); // one row visible, two mods
        mc.scroll(30, 50, -1);
        mc.scroll(30, 50, -1);
        assertEquals(1, field(mc.screen, "scrollOffset"));
        mc.scroll(30, 50, 1);
        mc.scroll(30, 50, 1);
        assertEquals(0, field(mc.screen, "scrollOffset"));
    }

    @Test
    void aModWithoutNameShowsItsIdAndWithoutAuthorsADash() throws Exception {
        FabricHost.boot(dir.toFile(), "Tester", "", 640, 360);
        // The installed mod has no name and an empty author list, and the screen is built directly
        // with null.
        FabricLoader.install(List.of(new FabricHost.Mod("zeta", null, "2.0", null, List.of(), List.of(), List.of())));
        assertEquals(List.of("zeta 2.0 zeta -"), names(new AuvenModsScreen(null)));
    }
}
