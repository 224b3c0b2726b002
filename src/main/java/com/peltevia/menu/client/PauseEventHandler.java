/*
 * Replaces the in-game pause screen with a custom card layout for a Forge client. On screen init
 * it removes every existing widget and builds a column of SidebarButton rows, placed from the
 * screen size, and records them in the shared static customButtons list. The render hook draws a
 * dimmed backdrop, a bordered card and a title, then draws each recorded button and cancels the
 * normal draw. The mouse hook hit-tests the same list and presses the matching button. The init
 * and render hooks each compute the card height from the same singleplayer test, so the card and
 * its buttons line up only while the two copies agree, while the disconnect row calls
 * safeDisconnect, which changes player state before ending the session.
 */
package com.peltevia.menu.client;

import com.peltevia.menu.DisconnectSafetyHandler;
import com.peltevia.menu.gui.SidebarButton;
import com.peltevia.menu.util.MinecraftUtil;
import com.peltevia.menu.util.ScreenOpener;
import com.mojang.blaze3d.matrix.MatrixStack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.advancements.AdvancementsScreen;
import net.minecraft.client.gui.screen.DisconnectedScreen;
import net.minecraft.client.gui.screen.IngameMenuScreen;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.StatsScreen;
import net.minecraft.client.gui.screen.WorkingScreen;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.entity.Entity;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Every handler is static, so the annotation subscribes the class itself on the Forge bus, and
 * only on the client distribution.
 */
@Mod.EventBusSubscriber(modid = "peltevia_menu", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class PauseEventHandler {

    /**
     * With a screen width of 480, cardX = (480 - 230) / 2 = 125 and btnX = 140, so a 200-wide
     * button ends at 340, leaving a 15-pixel margin on each side of the card, which ends at 355.
     */
    private static final int CARD_W  = 230;
    private static final int BTN_W   = 200;
    /**
     * BTN_H + GAP = 27 is the vertical step between rows, and also the difference between the two
     * card heights (203 - 176), which is exactly the one extra singleplayer row.
     */
    private static final int BTN_H   = 22;
    private static final int GAP     = 5;

    /**
     * Looks up the sound classes and members by name and plays a click through mc.func_147118_V();
     * any failure along the way is swallowed, so a click still goes ahead without a sound.
     */
    private static void playClickSound(Minecraft mc) {
        try {
            Class<?> simpleSoundClass = Class.forName("net.minecraft.client.audio.SimpleSound");
            Class<?> soundEventsClass = Class.forName("net.minecraft.util.SoundEvents");
            
            Field clickField = null;
            for (Field f : soundEventsClass.getFields()) {
                // Accepts either of the two field names, and the first public field matching
                // either one is used.
                if (f.getName().equals("UI_BUTTON_CLICK") || f.getName().equals("field_187909_gi")) {
                    clickField = f;
                    break;
                }
            }
            if (clickField != null) {
                Object clickSound = clickField.get(null);
                for (Method m : simpleSoundClass.getMethods()) {
                    // Takes the first public static method named forUI with two parameters; if
                    // that overload does not accept (sound, 1.0f), invoke throws and the outer
                    // catch silences it.
                    if (m.getName().equals("forUI") && m.getParameterCount() == 2) {
                        Object inst = m.invoke(null, clickSound, 1.0f);
                        mc.func_147118_V().func_147682_a((ISound)inst);
                        break;
                    }
                }
            }
        } catch (Throwable e) {}
    }

    // Buttons installed on the pause screen; drawn and clicked by this handler.
    private static final List<SidebarButton> customButtons = new ArrayList<>();

    /** Registers this handler's static listeners on the Forge bus (the Fabric start calls it). */
    public static void register() {
        MinecraftForge.EVENT_BUS.register(PauseEventHandler.class);
    }

    // -------------------------------------------------------------------------
    // Install custom button rows on open.
    // -------------------------------------------------------------------------
    @SubscribeEvent
    public static void onScreenInit(GuiScreenEvent.InitGuiEvent.Post event) {
        // Any screen other than the pause screen leaves this hook early, but the three listed
        // screens first call activateLocalSafety.
        if (!(event.getGui() instanceof IngameMenuScreen)) {
            if (event.getGui() instanceof MainMenuScreen || 
                event.getGui() instanceof WorkingScreen || 
                event.getGui() instanceof DisconnectedScreen) {
                try {
                    Minecraft mc = Minecraft.func_71410_x();
                    // Passes func_110124_au() of field_71439_g when a player is present, and null
                    // otherwise, so the safety handler is called even with no player; any
                    // exception is swallowed so screen init continues.
                    if (mc != null && mc.field_71439_g != null) {
                        DisconnectSafetyHandler.activateLocalSafety(mc.field_71439_g.func_110124_au());
                    } else {
                        DisconnectSafetyHandler.activateLocalSafety(null);
                    }
                } catch (Throwable t) {}
            }
            // Returns for every non-pause screen, so customButtons keeps the last pause layout
            // until the next pause init clears it; the other hooks ignore the list outside the
            // pause screen.
            return;
        }

        IngameMenuScreen pauseScreen = (IngameMenuScreen) event.getGui();

        // The loop keeps the last Button in the widget list, not the first, and leaves null when
        // there is none.
        Button vanillaDisconnectBtn = null;
        for (Widget child : event.getWidgetList()) {
            if (child instanceof Button) {
                vanillaDisconnectBtn = (Button) child;
            }
        }
        // Gives the disconnect lambda an effectively final copy to capture.
        final Button finalDisconnectBtn = vanillaDisconnectBtn;

        // Stop vanilla from rendering its own buttons
        new ArrayList<>(event.getWidgetList()).forEach(event::removeWidget);
        // Each init run rebuilds the list from empty, so repeated inits never stack duplicate
        // buttons for drawing or hit-testing.
        customButtons.clear();

        // W and H are the screen extent used for every centering calculation below.
        Minecraft mc = MinecraftUtil.getInstance();
        int W = pauseScreen.field_230708_k_;
        int H = pauseScreen.field_230709_l_;

        // Detect single-player vs server
        boolean isSingleplayer = mc.func_71387_A()
                || mc.func_71356_B()
                || mc.func_147104_D() == null;

        // ── Card geometry (must match onScreenRenderPre) ──────────────────────
        int cardH = isSingleplayer ? 203 : 176;
        int cardX = (W - CARD_W) / 2;
        // The card is centered vertically, so with H = 270 in singleplayer startY = (270 - 203) /
        // 2 = 33.
        int startY = (H - cardH) / 2;

        // ── Buttons ───────────────────────────────────────────────────────────
        int btnX = cardX + 15;
        // Starting 34 pixels below the card top leaves room for the title at +12 and the separator
        // at +25.
        int btnStartY = startY + 34;
        // y is the running top of the next row and is advanced by one step after each row.
        int y = btnStartY;

        // Row 1: Oyuna Dön (primary)
        SidebarButton bReturn = new SidebarButton(btnX, y, BTN_W, BTN_H,
                new StringTextComponent("▶ Oyuna Dön"), b -> mc.func_147108_a(null))
                .setPauseStyle(true);
        // Each button goes both to the event's widget list and to customButtons; only the latter
        // drives this handler's drawing and hit-testing.
        event.addWidget(bReturn); customButtons.add(bReturn);
        y += BTN_H + GAP;

        // Row 2: Oyuncular ve Arkadaşlar (full width)
        SidebarButton bSocial = new SidebarButton(btnX, y, BTN_W, BTN_H,
                new StringTextComponent("👥 Oyuncular ve Arkadaşlar"),
                b -> ScreenOpener.openSocialInteractions(mc, pauseScreen))
                .setPauseStyle(true);
        event.addWidget(bSocial); customButtons.add(bSocial);
        y += BTN_H + GAP;

        // Row 3: Oyun Ayarları (full width)
        SidebarButton bOptions = new SidebarButton(btnX, y, BTN_W, BTN_H,
                new StringTextComponent("⚙ Oyun Ayarları"),
                b -> ScreenOpener.openOptions(mc, pauseScreen))
                .setPauseStyle(true);
        event.addWidget(bOptions); customButtons.add(bOptions);
        y += BTN_H + GAP;

        // Row 4: Gelişimler | İstatistikler (two columns)
        int halfW = (BTN_W - GAP) / 2;
        // Integer division gives halfW = (200 - 5) / 2 = 97.
        SidebarButton bAdv = new SidebarButton(btnX, y, halfW, BTN_H,
                new StringTextComponent("★ Gelişimler"),
                b -> {
                    // The action is a no-op when either field is null.
                    if (mc.field_71439_g != null && mc.field_71439_g.field_71174_a != null) {
                        mc.func_147108_a(new AdvancementsScreen(mc.field_71439_g.field_71174_a.func_191982_f()));
                    }
                })
                .setPauseStyle(true);
        event.addWidget(bAdv); customButtons.add(bAdv);

        // The second column starts at btnX + 97 + 6 = btnX + 103 and ends at btnX + 200, so the
        // two halves fill the row with a 6-pixel gap rather than GAP.
        SidebarButton bStats = new SidebarButton(btnX + halfW + 6, y, halfW, BTN_H,
                new StringTextComponent("✦ İstatistikler"),
                b -> {
                    // Like the row before it, this action does nothing when field_71439_g is null.
                    if (mc.field_71439_g != null) {
                        mc.func_147108_a(new StatsScreen(pauseScreen, mc.field_71439_g.func_146107_m()));
                    }
                })
                .setPauseStyle(true).setShowLeftBar(false);
        event.addWidget(bStats); customButtons.add(bStats);
        // Only one step is taken here, because both columns share the same y.
        y += BTN_H + GAP;

        // Row 5: Yerel Ağda Paylaş (single-player only, full width)
        if (isSingleplayer) {
            // This row exists only in singleplayer, giving six rows against five, which is why
            // cardH is 27 taller there.
            SidebarButton bLan = new SidebarButton(btnX, y, BTN_W, BTN_H,
                    new StringTextComponent("⚡ Yerel Ağda Paylaş"),
                    b -> ScreenOpener.openShareToLan(mc, pauseScreen))
                    .setPauseStyle(true).setShowLeftBar(false);
            event.addWidget(bLan); customButtons.add(bLan);
            y += BTN_H + GAP;
        }

        // Last row: Kaydet ve Çık / Sunucudan Ayrıl (danger, full width)
        ITextComponent disconnectLabel = isSingleplayer
                ? new StringTextComponent("✕ Kaydet ve Çık")
                : new StringTextComponent("✕ Sunucudan Ayrıl");
        // The last row's top is startY + 34 + 5 * 27 = +169 in singleplayer and +142 otherwise;
        // its bottom at +191 or +164 leaves 12 pixels above the card's bottom edge.
        SidebarButton bDisconnect = new SidebarButton(btnX, y, BTN_W, BTN_H,
                disconnectLabel,
                b -> {
                    // Setting field_230693_o_ to false makes the click hook skip this button from
                    // then on, so further clicks cannot run safeDisconnect again.
                    b.field_230693_o_ = false;
                    safeDisconnect(mc, finalDisconnectBtn, pauseScreen);
                },
                SidebarButton.Kind.DANGER)
                .setPauseStyle(true);
        event.addWidget(bDisconnect); customButtons.add(bDisconnect);
    }

    // -------------------------------------------------------------------------
    // Handle left clicks on the custom buttons
    // -------------------------------------------------------------------------
    @SubscribeEvent
    public static void onMouseClickedPre(GuiScreenEvent.MouseClickedEvent.Pre event) {
        // Mirrors the init hook's guard: only the pause screen gets hit-testing, and the three
        // listed screens trigger activateLocalSafety.
        if (!(event.getGui() instanceof IngameMenuScreen)) {
            if (event.getGui() instanceof MainMenuScreen || 
                event.getGui() instanceof WorkingScreen || 
                event.getGui() instanceof DisconnectedScreen) {
                try {
                    Minecraft mc = Minecraft.func_71410_x();
                    if (mc != null && mc.field_71439_g != null) {
                        DisconnectSafetyHandler.activateLocalSafety(mc.field_71439_g.func_110124_au());
                    } else {
                        DisconnectSafetyHandler.activateLocalSafety(null);
                    }
                } catch (Throwable t) {}
            }
            return;
        }
        // Only button 0 is handled; other mouse buttons pass through untouched.
        if (event.getButton() != 0) return;

        Minecraft mc = MinecraftUtil.getInstance();
        double mouseX = event.getMouseX();
        double mouseY = event.getMouseY();

        // Buttons are tested in insertion order and the first hit wins; rows do not overlap, so at
        // most one can match.
        for (SidebarButton widget : customButtons) {
            // Buttons with field_230694_p_ or field_230693_o_ set to false are never hit.
            if (widget == null || !widget.field_230694_p_ || !widget.field_230693_o_) continue;
            // The hit area is read from the button itself, so it follows the position and size set
            // at init.
            int bx = widget.field_230690_l_;
            int by = widget.field_230691_m_;
            int bw = widget.func_230998_h_();
            int bh = widget.func_238483_d_();
            // The hit area is the drawn area, so with bx = 125 and bw = 200 any mouseX from 125 up
            // to but not including 325 counts as a hit.
            if (mouseX >= bx && mouseX < bx + bw && mouseY >= by && mouseY < by + bh) {
                // Play sound
                playClickSound(mc);
                // Click button
                try { widget.func_230930_b_(); } catch (Throwable t) { t.printStackTrace(); }
                // Cancelling keeps the screen's own click handling from also seeing this click; it
                // runs even when the press threw, since that exception is caught and printed.
                event.setCanceled(true);
                return;
            }
        }
    }

    // -------------------------------------------------------------------------
    // Render custom pause menu (card + buttons)
    // -------------------------------------------------------------------------
    @SubscribeEvent
    public static void onScreenRenderPre(GuiScreenEvent.DrawScreenEvent.Pre event) {
        // Mirrors the same guard, so only the pause screen gets the custom drawing.
        if (!(event.getGui() instanceof IngameMenuScreen)) {
            if (event.getGui() instanceof MainMenuScreen || 
                event.getGui() instanceof WorkingScreen || 
                event.getGui() instanceof DisconnectedScreen) {
                try {
                    Minecraft mc = Minecraft.func_71410_x();
                    if (mc != null && mc.field_71439_g != null) {
                        DisconnectSafetyHandler.activateLocalSafety(mc.field_71439_g.func_110124_au());
                    } else {
                        DisconnectSafetyHandler.activateLocalSafety(null);
                    }
                } catch (Throwable t) {}
            }
            return;
        }

        IngameMenuScreen pauseScreen = (IngameMenuScreen) event.getGui();
        MatrixStack ps     = event.getMatrixStack();
        int W = pauseScreen.field_230708_k_;
        int H = pauseScreen.field_230709_l_;

        Minecraft mc = MinecraftUtil.getInstance();
        boolean isSingleplayer = mc.func_71387_A()
                || mc.func_71356_B()
                || mc.func_147104_D() == null;

        // Must match the cardH computed at init, or the buttons would sit outside the drawn card.
        int cardH  = isSingleplayer ? 203 : 176;
        int cardX  = (W - CARD_W) / 2;
        int startY = (H - cardH) / 2;
        // cx is the horizontal center used for the title text.
        int cx     = W / 2;

        FontRenderer font = mc.field_71466_p;

        // ── Dim background ───────────────────────────────────────────────────
        AbstractGui.func_238467_a_(ps, 0, 0, W, H, 0xB0080B10);

        // ── Card with border ─────────────────────────────────────────────────
        AbstractGui.func_238467_a_(ps, cardX, startY, cardX + CARD_W, startY + cardH, 0xEA0F1420);
        // The edges are drawn after the fill so they stay on top: a 2-pixel top edge and 1-pixel
        // bottom, left and right edges, all inside the card's bounds.
        AbstractGui.func_238467_a_(ps, cardX, startY, cardX + CARD_W, startY + 2, 0xFF38BDF8);
        AbstractGui.func_238467_a_(ps, cardX, startY + cardH - 1, cardX + CARD_W, startY + cardH, 0xFF38BDF8);
        AbstractGui.func_238467_a_(ps, cardX, startY, cardX + 1, startY + cardH, 0xFF38BDF8);
        AbstractGui.func_238467_a_(ps, cardX + CARD_W - 1, startY, cardX + CARD_W, startY + cardH, 0xFF38BDF8);

        // ── Title ────────────────────────────────────────────────────────────
        AbstractGui.func_238471_a_(ps, font, "✦ AUVEN CLIENT ✦", cx, startY + 12, 0xFF38BDF8);

        // Separator line under title
        AbstractGui.func_238467_a_(ps, cardX + 20, startY + 25, cardX + CARD_W - 20, startY + 26, 0x4038BDF8);

        // ── Render our custom buttons ─────────────────────────────────────────
        for (SidebarButton btn : customButtons) {
            // Since init removed every other widget and this event is cancelled, these are the
            // only buttons painted, using the event's mouse position and partial ticks.
            btn.func_230431_b_(ps, event.getMouseX(), event.getMouseY(), event.getRenderPartialTicks());
        }

        // Cancel vanilla rendering so our layout is preserved
        event.setCanceled(true);
    }

    // -------------------------------------------------------------------------
    // Safe disconnect logic
    // -------------------------------------------------------------------------
    public static void safeDisconnect(Minecraft mc, Button finalDisconnectBtn, IngameMenuScreen pauseScreen) {
        // All local-player changes share one try block, so the first exception silently skips
        // every remaining step in that block.
        try {
            if (mc.field_71439_g != null) {
                DisconnectSafetyHandler.activateLocalSafety(mc.field_71439_g.func_110124_au());
                
                // Immunize local player before disconnecting
                mc.field_71439_g.func_184224_h(true);
                mc.field_71439_g.field_71075_bZ.field_75102_a = true;
                mc.field_71439_g.field_71075_bZ.field_75101_c = true;
                mc.field_71439_g.func_70066_B();
                mc.field_71439_g.field_70143_R = 0.0f;
                mc.field_71439_g.func_213293_j(0, 0, 0);
                // func_70606_j(20.0f) is called only when func_110143_aJ() is below 20; values of
                // 20 or more are left as they are.
                if (mc.field_71439_g.func_110143_aJ() < 20.0f) {
                    mc.field_71439_g.func_70606_j(20.0f);
                }
            }
        } catch (Throwable t) {}

        // Check singleplayer
        boolean isLocal = false;
        // isLocal relies on func_71387_A() alone, unlike the three-part test used for the button
        // label, and falls back to the local branch when that call throws.
        try {
            isLocal = mc.func_71387_A();
        } catch (Throwable t) { isLocal = true; }

        if (isLocal) {
            // Singleplayer safety: immunize players on integrated server
            try {
                // Each ServerPlayerEntity in func_184103_al().func_181057_v() gets the same
                // changes as the local player.
                if (mc.func_71401_C() != null) {
                    MinecraftServer server = mc.func_71401_C();
                    for (ServerPlayerEntity sp : server.func_184103_al().func_181057_v()) {
                        sp.func_184224_h(true);
                        sp.field_71075_bZ.field_75102_a = true;
                        sp.field_71075_bZ.field_75101_c = true;
                        sp.func_70066_B();
                        sp.field_70143_R = 0.0f;
                        sp.func_213293_j(0, 0, 0);
                        if (sp.func_110143_aJ() < 20.0f) {
                            sp.func_70606_j(20.0f);
                        }
                        // Called once per player inside the loop, and its failure is ignored
                        // without ending the loop.
                        try {
                            server.func_184103_al().func_72389_g();
                        } catch (Throwable ignored) {}
                    }
                    // Clear mob targets in every world
                    for (ServerWorld world : server.func_212370_w()) {
                        // Every MobEntity in every world of func_212370_w() has null passed to
                        // both func_70624_b and func_70604_c.
                        for (Entity e : world.func_241136_z_()) {
                            if (e instanceof MobEntity) {
                                ((MobEntity)e).func_70624_b(null);
                                ((MobEntity)e).func_70604_c(null);
                            }
                        }
                    }
                    // Runs only after the players and mobs are processed; an exception earlier in
                    // this block skips it.
                    server.func_71263_m(false);
                }
            } catch (Throwable t) {}

            // Single player: Hard disconnect
            try {
                // The local and remote branches both call func_72882_A on field_71441_e when it is
                // present.
                if (mc.field_71441_e != null) {
                    mc.field_71441_e.func_72882_A();
                }
            } catch(Throwable t) {}
            try {
                // func_213254_o is used only as a fallback when func_213231_b with a WorkingScreen
                // throws.
                mc.func_213231_b(new WorkingScreen());
            } catch (Throwable t) {
                try { mc.func_213254_o(); } catch(Throwable t2) {}
            }
            // The main menu is opened in its own try, so it is attempted whatever happened in the
            // steps before it.
            try { mc.func_147108_a(new MainMenuScreen()); } catch(Throwable t) {}
        } else {
            // Multiplayer
            // 1. Close the network connection via reflection.
            try {
                // Each numbered step has its own try, so a failure in one never skips the ones
                // after it.
                if (mc.func_147114_u() != null) {
                    try {
                        Object netHandler = mc.func_147114_u();
                        // getMethod finds only a public method; if none exists the exception is
                        // caught and the following steps still run.
                        Method getConn = netHandler.getClass().getMethod("getConnection");
                        Object conn = getConn.invoke(netHandler);
                        if (conn != null) {
                            // Look for a one-argument disconnect method
                            for (Method dm : conn.getClass().getMethods()) {
                                // The first public one-argument method named disconnect is called
                                // with a translated quitting message; if none matches, nothing is
                                // sent.
                                if (dm.getName().equals("disconnect") && dm.getParameterCount() == 1) {
                                    dm.invoke(conn, new TranslationTextComponent("multiplayer.status.quitting"));
                                    break;
                                }
                            }
                        }
                    } catch (Throwable t) {}
                }
            } catch (Throwable t) {}

            // 2. Clear worlds safely
            try {
                if (mc.field_71441_e != null) {
                    mc.field_71441_e.func_72882_A();
                }
            } catch (Throwable t) {}

            // 3. Reset client state directly
            try {
                // Unlike the local branch, this path calls func_213254_o directly, with no
                // WorkingScreen step before it.
                mc.func_213254_o();
            } catch (Throwable t) {}
            
            // 4. Open main menu
            try { mc.func_147108_a(new MainMenuScreen()); } catch(Throwable t) {}
        }
    }
}
