package com.peltevia.menu.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class HelpersTest {
    @TempDir Path dir;

    /** Graphics with every method SafeGraphics looks for. */
    public static class FullGraphics {
        public final List<String> calls = new ArrayList<>();
        public void fill(int a, int b, int c, int d, int col) { calls.add("fill " + a + " " + b + " " + c + " " + d); }
        public void fillGradient(int a, int b, int c, int d, int t, int u) { calls.add("gradient " + a); }
        public void centeredText(Object font, String s, int x, int y, int col) { calls.add("centered " + s + " " + x); }
    }

    /** Graphics with only fill and drawCenteredString. */
    public static class OldGraphics {
        public final List<String> calls = new ArrayList<>();
        public void fill(int a, int b, int c, int d, int col) { calls.add("fill " + a); }
        public void drawCenteredString(Object font, String s, int x, int y, int col) { calls.add("drawCentered " + s); }
    }

    /** Graphics that can only draw plain text. */
    public static class PlainGraphics {
        public final List<String> calls = new ArrayList<>();
        public void text(Object font, String s, int x, int y, int col) { calls.add("text " + s + " " + x); }
    }

    public static class MeasuringFont {
        /**
         * Six pixels per character, so "abcd" is 24 px wide and the hand-centred position can be
         * computed.
         */
        public int width(String s) { return s.length() * 6; }
    }

    public static class Event {
        private final Object g;
        public Event(Object g) { this.g = g; }
        /**
         * SafeGraphics.fromEvent reads the graphics object through this getter.
         */
        public Object getGuiGraphics() { return g; }
    }

    @Test
    void safeGraphicsDrawsThroughWhateverTheEventHandsIt() {
        FullGraphics full = new FullGraphics();
        SafeGraphics g = SafeGraphics.fromEvent(new Event(full));
        g.fillGradient(1, 2, 3, 4, 5, 6);
        g.drawCenteredString(new MeasuringFont(), "Hi", 50, 0, 0);
        g.drawFlatButton(10, 20, 30, 40, 1, 2, 3);
        // A 30 by 40 flat button at (10, 20) becomes a gradient plus four 1 px border fills
        // reaching (40, 60): top row 20 to 21, bottom row 59 to 60, left column 10 to 11 and right
        // column 39 to 40.
        assertEquals(List.of("gradient 1", "centered Hi 50", "gradient 10", "fill 10 20 40 21", "fill 10 59 40 60",
                "fill 10 21 11 60", "fill 39 20 40 60"), full.calls);
        // An event that carries no graphics object gives no SafeGraphics at all.
        assertNull(SafeGraphics.fromEvent(new Event(null)));

        OldGraphics old = new OldGraphics();
        SafeGraphics o = new SafeGraphics(old);
        // Without fillGradient the call falls back to fill at the same first coordinate.
        o.fillGradient(7, 0, 1, 1, 0, 0);
        o.drawCenteredString(new MeasuringFont(), "Yo", 0, 0, 0);
        assertEquals(List.of("fill 7", "drawCentered Yo"), old.calls);

        PlainGraphics plain = new PlainGraphics();
        new SafeGraphics(plain).drawCenteredString(new MeasuringFont(), "abcd", 100, 0, 0);
        // With only text available the string is centred by hand: 100 - 24 / 2 = 88.
        assertEquals(List.of("text abcd 88"), plain.calls);
    }

    public record Profile(String name) {}
    public static class BeanProfile { public String getName() { return "bean"; } }
    public static class FieldProfile { private final String name = "field"; }
    public static class Info { public BeanProfile getProfile() { return new BeanProfile(); } }

    @Test
    void profileHelperFindsANameEveryWayAndOtherwiseEmpty() {
        Minecraft mc = Minecraft.boot(dir.toFile(), "Kaan", "", 640, 360);
        mc.startWorld();
        // The local player resolves to the boot user name, the bean to its getter chain, the
        // record to its accessor and the private field to its value. Anything without a name gives
        // an empty string.
        assertEquals("Kaan", ProfileHelper.getName(Minecraft.getInstance().player));
        assertEquals("bean", ProfileHelper.getName(new Info()));
        assertEquals("rec", ProfileHelper.getName(new Profile("rec")));
        assertEquals("field", ProfileHelper.getName(new FieldProfile()));
        assertEquals("", ProfileHelper.getName(new Object()));
        // Null input also gives an empty string rather than an exception.
        assertEquals("", ProfileHelper.getName(null));
    }

    @Test
    void screenCompatHelperOpensAndCreatesThe26xScreens() {
        Minecraft mc = Minecraft.boot(dir.toFile(), "Tester", "", 640, 360);
        // A null parent is accepted when the world selection screen is built, and openScreen
        // installs that same instance as mc.screen.
        SelectWorldScreen worlds = assertInstanceOf(SelectWorldScreen.class, ScreenCompatHelper.createSelectWorldScreen(null));
        ScreenCompatHelper.openScreen(mc, worlds);
        assertSame(worlds, mc.screen);
        assertInstanceOf(JoinMultiplayerScreen.class, ScreenCompatHelper.createJoinMultiplayerScreen(worlds));
        assertInstanceOf(OptionsScreen.class, ScreenCompatHelper.createOptionsScreen(worlds, mc));
    }
}
