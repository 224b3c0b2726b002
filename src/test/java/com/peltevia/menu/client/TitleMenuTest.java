/*
 * Drives the title screen end to end on a booted client and inspects mc.screen, the sound log and
 * drawn pixels. Each test boots through start, which constructs PelteviaMenuMod so the mod's title
 * replaces the vanilla one, and then clicks, presses keys or draws a frame. Buttons are read by
 * index from the title's widget list, which holds singleplayer, multiplayer, mods and options
 * first and a fifth widget below them. Private members of the mod are reached through reflection.
 * The splash test relies on the order in which the config file, the resource pack and the cache
 * are consulted.
 */
package com.peltevia.menu.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peltevia.menu.PelteviaMenuMod;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.MultiplayerScreen;
import net.minecraft.client.gui.screen.OptionsScreen;
import net.minecraft.client.gui.screen.WorldSelectionScreen;
import net.minecraft.client.gui.widget.Widget;
import net.minecraftforge.fml.BrandingControl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import peltevia.stub.Frame;

class TitleMenuTest {
    @TempDir Path dir;

    /**
     * Boots a 640 px wide client of the given height into the JUnit temp directory, so any config
     * or resource pack files a test writes land where the client reads them. The mod must be
     * constructed before setScreen(null), which with no world loaded is expected to open the title
     * that the tests cast to MainMenuScreen.
     */
    private Minecraft start(int height) {
        Minecraft mc = Minecraft.boot(dir.toFile(), "Tester", "", 640, height);
        new PelteviaMenuMod();
        mc.setScreen(null);
        return mc;
    }

    private static Widget button(Minecraft mc, int i) {
        return ((MainMenuScreen) mc.screen).widgets().get(i);
    }

    /**
     * Clicks the widget's centre using integer halves: a 200 by 20 widget at (220, 82) is clicked
     * at (320, 92).
     */
    private static void clickMiddle(Minecraft mc, Widget w, int mouseButton) {
        mc.click(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2, mouseButton);
    }

    @Test
    void eachButtonOpensItsScreenWithTheClickSound() throws Exception {
        Minecraft mc = start(360);
        List<Class<?>> expected = List.of(WorldSelectionScreen.class, MultiplayerScreen.class, AuvenModsScreen.class, OptionsScreen.class);
        for (int i = 0; i < expected.size(); i++) {
            clickMiddle(mc, button(mc, i), 0);
            assertInstanceOf(expected.get(i), mc.screen);
            // The sound log is never cleared, so after the i-th click it holds i + 1 entries. This
            // shows that each button click plays exactly one sound and that closing with Escape
            // plays none.
            assertEquals(i + 1, mc.func_147118_V().played().size());
            // 256 is the GLFW Escape key code. It must bring the title back before the next button
            // is clicked.
            mc.key(256);
            assertInstanceOf(MainMenuScreen.class, mc.screen);
        }
        assertEquals("minecraft:ui.button.click", mc.func_147118_V().played().get(0).getSoundLocation().toString());
        // Without a Fabric loader the mods screen shows its single fallback entry.
        Field mods = AuvenModsScreen.class.getDeclaredField("allMods");
        mods.setAccessible(true);
        assertEquals(1, ((List<?>) mods.get(new AuvenModsScreen(null))).size());
    }

    @Test
    void aRightClickOrAClickBesideTheButtonsDoesNothing() {
        Minecraft mc = start(360);
        Object title = mc.screen;
        // Mouse button 1 is the right button, so this hit on the singleplayer button must do
        // nothing. The point (5, 5) lies above and left of every button.
        clickMiddle(mc, button(mc, 0), 1);
        mc.click(5, 5, 0);
        assertSame(title, mc.screen);
        assertTrue(mc.func_147118_V().played().isEmpty());
    }

    @Test
    void onAShortWindowTheButtonsShrinkAndTheGapsFollow() {
        Minecraft mc = start(200);
        List<Widget> w = ((MainMenuScreen) mc.screen).widgets();
        // At height 200 the first four buttons are 20 px apart and 18 px high, leaving 2 px gaps.
        // The fifth sits 24 px below the fourth, so the wider gap before it shrinks along with the
        // buttons.
        assertEquals(List.of(82, 102, 122, 142, 166), w.stream().map(Widget::getY).toList());
        assertTrue(w.stream().allMatch(b -> b.getHeight() == 18));
        Minecraft tall = start(360);
        // A client 360 px high shows full 28 px buttons, so the 18 px heights above come from the
        // short window.
        assertEquals(28, button(tall, 0).getHeight());
    }

    @Test
    void aWorldLeftLoadedIsClearedWhenTheTitleOpens() {
        Minecraft mc = start(360);
        mc.startWorld();
        // The server is captured while the world is loaded, so the test can still check afterwards
        // that it was stopped.
        var server = mc.func_71401_C();
        mc.setScreen(new MainMenuScreen());
        // Opening the title must drop both world references and stop the server, not just cover
        // the world.
        assertNull(mc.field_71441_e);
        assertNull(mc.level);
        assertTrue(!server.isRunning());
    }

    @Test
    void theTitleIsDrawnByTheModWithoutVanillaSplashOrBranding() throws Exception {
        Minecraft mc = start(360);
        assertNull(((MainMenuScreen) mc.screen).splash());
        assertTrue(BrandingControl.getBrandings().isEmpty());
        Frame f = mc.drawFrame();
        // the logo placeholder, drawn over the overlay at (width/2 - 155, 30)
        assertEquals(0xFFC8C8C8, f.image.getRGB(640 / 2 - 150, 40));
        // the overlay darkens the vanilla background
        assertTrue((f.image.getRGB(2, 2) & 0xFF) < 0x5C);
        // the version badge box sits 14 px from the top right corner
        assertNotEquals(f.image.getRGB(640 - 8, 20), f.image.getRGB(640 - 20, 20));
    }

    @Test
    void theSplashComesFromTheConfigFileElseTheResourcePackElsePelteviaDefault() throws Exception {
        start(360);
        // The method is private and static, so it is invoked with a null receiver.
        // cachedCustomSplash holds a result loaded from a file.
        Method splash = MenuEventHandler.class.getDeclaredMethod("getOrLoadCustomSplash");
        splash.setAccessible(true);
        Field cache = MenuEventHandler.class.getDeclaredField("cachedCustomSplash");
        cache.setAccessible(true);
        assertEquals("PELTEVIA!", splash.invoke(null));

        Path pack = dir.resolve("resourcepacks/PelteviaUI/assets/minecraft/texts/splashes.txt");
        Files.createDirectories(pack.getParent());
        // The pack text is surrounded by blank lines and spaces, so the loader must skip the blank
        // lines and trim to return Paketten.
        Files.writeString(pack, "\n  Paketten  \n\n");
        Path config = dir.resolve("config/peltevia/splash.txt");
        Files.createDirectories(config.getParent());
        // A config file holding only whitespace is passed over in favour of the pack. The default
        // returned by the first call did not stop this lookup.
        Files.writeString(config, "   \n");
        assertEquals("Paketten", splash.invoke(null));

        // Clearing the cache makes the next call read the files again, and a non-blank config line
        // then takes precedence over the pack.
        cache.set(null, null);
        Files.writeString(config, "Ayardan\n");
        assertEquals("Ayardan", splash.invoke(null));
    }
}
