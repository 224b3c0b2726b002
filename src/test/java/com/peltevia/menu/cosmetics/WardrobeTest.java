/*
 * Exercises the wardrobe screen against a stub cosmetics server started once per class, with the
 * API URL handed over through a system property. Tests open the screen through wardrobe(), which
 * resets the static filters and then waits with await until the screen's private loaded flag is
 * set. From then on they click tabs and cards, type, scroll and drag. They read the screen's
 * private fields through get, because the grid, toast and busy state are not exposed. Requests run
 * in the background, so each click that sends one is followed by await until busy clears.
 */
package com.peltevia.menu.cosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import peltevia.stub.api.CosmeticsServer;
import peltevia.stub.host.FabricHost;

class WardrobeTest {
    /**
     * Shared with CosmeticRenderTest, which starts and stops it through this class's static
     * methods.
     */
    static CosmeticsServer server;
    @TempDir Path dir;

    @BeforeAll
    static void startServer() throws Exception {
        server = CosmeticsServer.start(0, CosmeticsServer.defaultData());
        System.setProperty("peltevia.api", server.url());
    }

    @AfterAll
    static void stopServer() { server.stop(); }

    /**
     * Searches the object's class and then each superclass for the field. If no class declares it,
     * the walk goes past Object and getDeclaredField on null throws NullPointerException.
     */
    static Object get(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    static void await(Minecraft mc, BooleanSupplier done) throws Exception {
        // Polls up to 200 times with 20 ms sleeps, about four seconds in all, and runs queued
        // client tasks each time so that background results reach the screen. The final check
        // fails with "timed out".
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            mc.runTasks();
        }
        assertTrue(done.getAsBoolean(), "timed out");
    }

    static boolean loaded(Minecraft mc) {
        // Any exception, for example a current screen without a loaded field, counts as not
        // loaded.
        try { return (boolean) get(mc.screen, "loaded"); } catch (Exception e) { return false; }
    }

    /**
     * Opens the wardrobe the way the launcher's wardrobe command does, and waits for the data. The
     * tab, search and filter are kept in statics across openings, so each test starts from the first tab.
     */
    Minecraft wardrobe(String token, int height) throws Exception {
        Minecraft mc = FabricHost.boot(dir.toFile(), "Tester", token, 640, height);
        resetFilters();
        mc.startWorld();
        mc.setScreen(new CosmeticsScreen(mc.screen));
        await(mc, () -> loaded(mc));
        return mc;
    }

    private static void resetFilters() throws Exception {
        // The tab, search text and owned-only filter are statics that outlive a screen. They are
        // reset to hat, empty and off so that no earlier test's choices carry over.
        for (String[] kv : new String[][]{{"tab", "hat"}, {"search", ""}}) {
            Field f = CosmeticsScreen.class.getDeclaredField(kv[0]);
            f.setAccessible(true);
            f.set(null, kv[1]);
        }
        Field owned = CosmeticsScreen.class.getDeclaredField("onlyOwned");
        owned.setAccessible(true);
        owned.set(null, false);
    }

    static List<Object> entries(Minecraft mc) throws Exception {
        List<?> cards = (List<?>) get(mc.screen, "cards");
        List<Object> out = new java.util.ArrayList<>();
        for (Object c : cards) out.add(get(c, "entry"));
        return out;
    }

    static String ids(Minecraft mc) throws Exception {
        StringBuilder b = new StringBuilder();
        for (Object e : entries(mc)) {
            // Items print their id and capes print "cape" plus their number. Any other entry
            // prints its toString, for example none:hat.
            b.append(b.length() == 0 ? "" : " ").append(e instanceof CosmeticsScreen.Item i ? i.id()
                    : e instanceof CosmeticsScreen.Cape c ? "cape" + c.id() : e);
        }
        return b.toString();
    }

    static void clickCard(Minecraft mc, int index) throws Exception {
        AbstractWidget card = (AbstractWidget) ((List<?>) get(mc.screen, "cards")).get(index);
        // Clicks 5 px inside the card's top-left corner, which lands on the card whatever its
        // size.
        mc.click(card.getX() + 5, card.getY() + 5, 0);
    }

    static void tab(Minecraft mc, int index) {
        // The tab pills are the screen's first children; index 1 is back, 2 is aura and 4 is capes
        // in these tests.
        AbstractWidget pill = mc.screen.children().get(index);
        mc.click(pill.getX() + 2, pill.getY() + 2, 0);
    }

    static String toast(Minecraft mc) throws Exception { return (String) get(mc.screen, "toast"); }

    @Test
    void loadingFetchesCatalogMeAndCapesAndFillsTheGrid() throws Exception {
        // The designer token gives the DESIGNER role. The grid opens on the hat tab with the none
        // card first, and the outfit the server sent becomes CosmeticsClient.mine().
        Minecraft mc = wardrobe("designer-token", 360);
        assertEquals("DESIGNER", get(mc.screen, "role"));
        assertEquals("none:hat placeholder_hat", ids(mc));
        assertEquals(new CosmeticsClient.Equipped(null, "placeholder_back", "flames", 2, "mob_bee"), CosmeticsClient.mine());
        tab(mc, 2);
        assertEquals("none:aura flames hearts snow ender rune_circle", ids(mc));
        mc.drawFrame();
    }

    @Test
    void equipRemoveAndLockedItemsOneRequestAtATime() throws Exception {
        Minecraft mc = wardrobe("member-token", 360);
        tab(mc, 1); // back: none, placeholder_back, gltf_angel_wings (DESIGNER)
        // Card 2 is locked for a member, so clicking it only shows the lock toast and sends no
        // request; busy stays false.
        clickCard(mc, 2);
        assertTrue(toast(mc).startsWith("🔒 Melek Kanatları"));
        assertFalse((boolean) get(mc.screen, "busy"));

        clickCard(mc, 1);
        clickCard(mc, 0); // ignored: the first request is still in flight
        await(mc, () -> !busy(mc));
        assertEquals("placeholder_back", CosmeticsClient.mine().back());
        assertEquals("✔ Sırt Kutusu kuşanıldı", toast(mc));

        // Card 0 is the none card, so clicking it removes the equipped back item.
        clickCard(mc, 0);
        await(mc, () -> !busy(mc));
        assertNull(CosmeticsClient.mine().back());
        assertEquals("Çıkarıldı", toast(mc));
    }

    static boolean busy(Minecraft mc) {
        // Reports busy on any reflection failure, so await keeps waiting rather than treating a
        // missing screen as done.
        try { return (boolean) get(mc.screen, "busy"); } catch (Exception e) { return true; }
    }

    @Test
    void onlyUnlockedCapesAreListedAndChoosingOnePostsIt() throws Exception {
        Minecraft mc = wardrobe("member-token", 360);
        tab(mc, 4);
        // A member sees only the capes unlocked for them, listed after the none card.
        assertEquals("none:cape cape1 cape2", ids(mc));
        clickCard(mc, 2);
        await(mc, () -> !busy(mc));
        assertEquals(2, CosmeticsClient.mine().cape());
        assertEquals("✔ Alev Pelerini takıldı", toast(mc));
        clickCard(mc, 0);
        await(mc, () -> !busy(mc));
        // Choosing none posts cape 0 rather than null.
        assertEquals(0, CosmeticsClient.mine().cape());
    }

    @Test
    void turkishSearchAndTheOwnedFilterNarrowTheGrid() throws Exception {
        Minecraft mc = wardrobe("member-token", 360);
        tab(mc, 1);
        AbstractWidget box = (AbstractWidget) get(mc.screen, "searchBox");
        mc.click(box.getX() + 2, box.getY() + 2, 0);
        // The upper-case query must match the name Melek Kanatları, which has a dotless ı, so
        // matching has to fold case the Turkish way.
        mc.type("KANATLARI");
        assertEquals("gltf_angel_wings", ids(mc));
        // 259 is the GLFW Backspace code. It deletes the last character, after which "xyz" matches
        // nothing and even the none card is hidden.
        mc.key(259);
        mc.type("xyz");
        assertEquals("", ids(mc));
        // Twelve presses clear the eleven characters left in the box, so the aura tab is not
        // narrowed by the search.
        for (int i = 0; i < 12; i++) mc.key(259);

        tab(mc, 2);
        AbstractWidget owned = mc.screen.children().stream().filter(w -> w.label().endsWith("Sahip olduklarım")).findFirst().orElseThrow();
        mc.click(owned.getX() + 2, owned.getY() + 2, 0);
        // The owned filter hides ender and rune_circle, which the member does not own.
        assertEquals("none:aura flames hearts snow", ids(mc));
    }

    @Test
    void theWheelAndTheBarScrollTheGridAndDraggingThePreviewTurnsThePlayer() throws Exception {
        Minecraft mc = wardrobe("member-token", 240);
        tab(mc, 2); // six cards, more than fit
        // At height 240 the six aura cards overflow, so one notch down gives scrollTarget a
        // positive value.
        mc.scroll(400, 100, -1);
        float max = (float) get(mc.screen, "scrollTarget");
        assertTrue(max > 0);
        mc.scroll(400, 100, 1);
        assertEquals(0f, (float) get(mc.screen, "scrollTarget"));
        AbstractWidget bar = mc.screen.children().stream().filter(w -> w.label().equals("Kaydır")).findFirst().orElseThrow();
        // Dragging the bar from its top to its bottom sets scroll itself, not just the target, to
        // the same maximum that the wheel reached.
        mc.drag(bar.getX() + 2, bar.getY() + 2, bar.getX() + 2, bar.getY() + bar.getHeight());
        assertEquals(max, (float) get(mc.screen, "scroll"));

        float yaw = (float) get(mc.screen, "yaw");
        mc.drag(50, 120, 70, 120);
        // A 20 px horizontal drag over the preview turns it 36 degrees, which is 1.8 degrees per
        // pixel.
        assertEquals(yaw + 36f, (float) get(mc.screen, "yaw"), 0.01f);
    }

    @Test
    void hoveringACardPreviewsItAndClosingClearsThePreview() throws Exception {
        Minecraft mc = wardrobe("member-token", 360);
        AbstractWidget card = (AbstractWidget) ((List<?>) get(mc.screen, "cards")).get(0);
        mc.mouseMove(card.getX() + 5, card.getY() + 5);
        // The hover preview is set while drawing, so a frame must be drawn after the mouse moves.
        // Card 0 is the none hat card, so the preview is the current outfit without a hat.
        mc.drawFrame();
        assertEquals(CosmeticsClient.mine().with("hat", null), CosmeticsClient.preview);
        mc.key(256);
        assertNull(CosmeticsClient.preview);
    }

    @Test
    void anUnknownTokenShowsTheSessionExpiredToast() throws Exception {
        Minecraft mc = wardrobe("nobody", 360);
        // An unknown token brings the session-expired toast and lists no items; at most the none
        // card remains.
        assertTrue(toast(mc).startsWith("Oturum süresi dolmuş"));
        assertEquals("", ids(mc).replace("none:hat", "").trim());
    }
}
