/*
 * Opens the pause menu in a singleplayer world or on a server through the Forge host and checks
 * the card's rows: their labels, their positions, the screens they open and what leaving does.
 * Rows are taken by index from the screen's widget list and pressed by clicking two pixels inside
 * their top-left corner.
 */
package com.peltevia.menu.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.advancements.AdvancementsScreen;
import net.minecraft.client.gui.screen.IngameMenuScreen;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.OptionsScreen;
import net.minecraft.client.gui.screen.ShareToLanScreen;
import net.minecraft.client.gui.screen.StatsScreen;
import net.minecraft.client.gui.social.SocialInteractionsScreen;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.integrated.IntegratedServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import peltevia.stub.host.ForgeHost;

class PauseMenuTest {
    @TempDir Path dir;

    private Minecraft pausedIn(boolean singleplayer) throws Exception {
        Minecraft mc = ForgeHost.boot(dir.toFile(), "Tester", "", 640, 360);
        // startWorld runs an integrated server and joinServer a server connection; key 256 then
        // opens the pause menu.
        if (singleplayer) mc.startWorld(); else mc.joinServer();
        mc.key(256);
        return mc;
    }

    private static List<Widget> rows(Minecraft mc) {
        return ((IngameMenuScreen) mc.screen).widgets();
    }

    private static void press(Minecraft mc, Widget w) {
        mc.click(w.getX() + 2, w.getY() + 2, 0);
    }

    @Test
    void singleplayerCardHasSixRowsEachOpeningWhatItNames() throws Exception {
        Minecraft mc = pausedIn(true);
        List<Widget> rows = rows(mc);
        assertEquals(List.of("▶ Oyuna Dön", "👥 Oyuncular ve Arkadaşlar", "⚙ Oyun Ayarları", "★ Gelişimler",
                "✦ İstatistikler", "⚡ Yerel Ağda Paylaş", "✕ Kaydet ve Çık"), rows.stream().map(Widget::label).toList());
        // card of 203 px centred: buttons from startY + 34, 27 px apart; stats in the right column
        assertEquals(List.of(112, 139, 166, 193, 193, 220, 247), rows.stream().map(Widget::getY).toList());
        // The 203 px card centred in 360 starts at (360 - 203) / 2 = 78 in integer division, so
        // the first row is at 78 + 34 = 112. Rows 3 and 4 share y 193 because the stats row sits
        // to the right at x 220 + 97 + 6 = 323. The border pixel is checked on that same top edge
        // at y 78.
        assertEquals(220 + 97 + 6, rows.get(4).getX());
        // vanilla drawing is cancelled; the card's border is drawn at its corner
        assertEquals(0xFF38BDF8, mc.drawFrame().image.getRGB(205, 78));

        List<Class<?>> opens = List.of(SocialInteractionsScreen.class, OptionsScreen.class, AdvancementsScreen.class,
                StatsScreen.class);
        // Rows 1 to 4 open the social, options, advancements and stats screens in turn. After each
        // one the screen is cleared and key 256 reopens the menu so the next row can be pressed.
        int[] row = {1, 2, 3, 4};
        for (int i = 0; i < row.length; i++) {
            press(mc, rows(mc).get(row[i]));
            assertInstanceOf(opens.get(i), mc.screen);
            mc.setScreen(null);
            mc.key(256);
        }
        press(mc, rows(mc).get(5));
        assertInstanceOf(ShareToLanScreen.class, mc.screen);
        mc.setScreen(null);
        mc.key(256);
        press(mc, rows(mc).get(0));
        assertNull(mc.screen);
        // Six rows were pressed in all (four in the loop, then LAN and resume), and the sound
        // manager has six entries.
        assertEquals(6, mc.func_147118_V().played().size());
    }

    @Test
    void saveAndQuitProtectsThePlayersStopsTheServerAndShowsTheTitle() throws Exception {
        Minecraft mc = pausedIn(true);
        IntegratedServer server = mc.func_71401_C();
        ServerPlayerEntity sp = server.func_184103_al().func_181057_v().get(0);
        MobEntity mob = (MobEntity) server.worlds().get(0).entities().get(1);
        sp.func_70606_j(6);
        var local = mc.field_71439_g;
        Widget quit = rows(mc).get(6);

        // After this single press every check below already holds: the server has saved at least
        // once and stopped, the mob's targets are cleared and the title screen is shown.
        press(mc, quit);

        assertFalse(quit.field_230693_o_);
        assertTrue(sp.isInvulnerable() && sp.field_71075_bZ.field_75102_a && local.isInvulnerable());
        assertEquals(20f, sp.func_110143_aJ());
        assertTrue(server.func_184103_al().saves() > 0);
        assertNull(mob.getAttackTarget());
        assertNull(mob.getRevengeTarget());
        assertFalse(server.isRunning());
        assertNull(mc.field_71441_e);
        assertInstanceOf(MainMenuScreen.class, mc.screen);
    }

    @Test
    void multiplayerCardLeavesTheServerThroughItsConnection() throws Exception {
        Minecraft mc = pausedIn(false);
        List<Widget> rows = rows(mc);
        assertEquals(6, rows.size());
        assertEquals("✕ Sunucudan Ayrıl", rows.get(5).label());
        // With one row fewer the card is 203 - 27 = 176 px tall and is centred at (360 - 176) / 2
        // = 92, so the rows start at 92 + 34 = 126.
        assertEquals(List.of(126, 153, 180, 207, 207, 234), rows.stream().map(Widget::getY).toList());
        // The connection is captured before leaving because its disconnect reason is read after
        // the press.
        NetworkManager connection = mc.func_147114_u().getConnection();

        press(mc, rows.get(5));

        assertEquals("multiplayer.status.quitting", connection.getDisconnectReason().getString());
        assertNull(mc.field_71441_e);
        assertInstanceOf(MainMenuScreen.class, mc.screen);
    }
}
