/*
 * Replaces the title screen's menu on the client. On init it removes every existing widget, builds
 * five custom buttons sized to the window and keeps them in customButtons, and uses reflection to
 * blank splash-like fields and branding lists. Left clicks on the title screen are tested against
 * customButtons first; a hit plays a click sound, presses the button and cancels the event. After
 * each frame it draws a dark vertical overlay, the two-part logo, a rotated, pulsing splash read
 * once from a text file, a version badge, and then the buttons. Any level still loaded is cleared
 * on init and on every frame.
 */
package com.peltevia.menu.client;

import com.peltevia.menu.gui.SidebarButton;
import com.peltevia.menu.util.MinecraftUtil;
import com.peltevia.menu.util.ScreenOpener;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Util;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "peltevia_menu", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class MenuEventHandler {

    // Ana menü düğme ölçüleri
    private static final int BTN_W  = 240;
    private static final int BTN_H  = 30;
    private static final int GAP    = 8;
    private static final int QUIT_GAP = 26;

    // Logo alanı (minecraft.png) — yükseklik
    private static final int LOGO_GAP = 60;

    // minecraft.png — iki yarısı yan yana çizilir
    private static final ResourceLocation MINECRAFT_LOGO = new ResourceLocation("textures/gui/title/minecraft.png");

    /**
     * Once a line has been picked from a file it is returned for the rest of the session; the
     * "PELTEVIA!" fallback is never stored here, so the file lookup repeats on each frame until a
     * line is found.
     */
    private static String cachedCustomSplash = null;
    private static long lastSplashCheckTime = 0;

    private static int groupH() {
        return 144;
    }

    private static int totalH() {
        return LOGO_GAP + groupH() + QUIT_GAP + BTN_H;
    }

    /**
     * Shared by init, click and render handlers; it is cleared and refilled on every title-screen
     * init, so buttons from an earlier init do not stay clickable.
     */
    private static final List<SidebarButton> customButtons = new ArrayList<>();

    /** Registers this handler's static listeners on the Forge bus (the Fabric start calls it). */
    public static void register() {
        MinecraftForge.EVENT_BUS.register(MenuEventHandler.class);
    }

    /**
     * Ana menüde hâlâ bir level yüklü kalmışsa tümleşik sunucuyu durdurup level'ı temizlemeye çalışır.
     */
    private static void cleanLingeringLevel(Minecraft mc) {
        if (mc == null) return;
        try {
            // This only acts while field_71441_e is non-null, so the per-frame calls cost a single
            // null check once it has been cleared.
            if (mc.field_71441_e != null) {
                // Tümleşik sunucu çalışıyorsa durdur
                try {
                    // A failure while stopping the server is swallowed on its own, so the level
                    // clearing below still runs.
                    if (mc.func_71401_C() != null) {
                        mc.func_71401_C().func_71263_m(false);
                    }
                } catch (Throwable ignored) {}

                // Seviyeyi sıfırlamak için yöntemleri çağır. clearLevel veya temizleme işlemleri metot üzerinde değişebilir.
                for (Method m : mc.getClass().getMethods()) {
                    // Only the first public method with either name is called, and every argument
                    // is null, with the array sized to that method's parameter count.
                    if (m.getName().equals("clearLevel") || m.getName().equals("func_71403_a")) {
                        // func_71403_a is loadWorld(world); a null world clears the level.
                        m.invoke(mc, new Object[m.getParameterCount()]);
                        break;
                    }
                }
                // The field is nulled even when no method matched, so later calls skip this block.
                mc.field_71441_e = null;
            }
        } catch (Throwable ignored) {}
    }

    /** Düğme tıklama sesini yansıma ile bulup çalar */
    private static void playClickSound(Minecraft mc) {
        try {
            // Both classes and the click field are found by name, checking either of two field
            // names, and the sound is built through a two-argument forUI with volume 1.0. Any
            // lookup or play failure just leaves the click silent.
            Class<?> simpleSoundClass = Class.forName("net.minecraft.client.audio.SimpleSound");
            Class<?> soundEventsClass = Class.forName("net.minecraft.util.SoundEvents");
            Field clickField = null;
            for (Field f : soundEventsClass.getFields()) {
                if (f.getName().equals("UI_BUTTON_CLICK") || f.getName().equals("field_187909_gi")) {
                    clickField = f;
                    break;
                }
            }
            if (clickField != null) {
                Object clickSound = clickField.get(null);
                for (Method m : simpleSoundClass.getMethods()) {
                    if (m.getName().equals("forUI") && m.getParameterCount() == 2) {
                        Object inst = m.invoke(null, clickSound, 1.0F);
                        mc.func_147118_V().func_147682_a((ISound) inst);
                        return;
                    }
                }
            }
        } catch (Throwable ignored) {}
    }

    // ===== Buton oluşturma =====
    @SubscribeEvent
    public static void onScreenInit(GuiScreenEvent.InitGuiEvent.Post event) {
        if (!(event.getGui() instanceof MainMenuScreen)) return;
        MainMenuScreen titleScreen = (MainMenuScreen) event.getGui();
        Minecraft mc = MinecraftUtil.getInstance();

        cleanLingeringLevel(mc);
        applyCustomSplash(titleScreen);

        // The widget list is copied first, because removing entries from the list being iterated
        // would fail; every existing widget, vanilla or otherwise, is removed.
        new ArrayList<>(event.getWidgetList()).forEach(event::removeWidget);
        // Cleared here so the click and render handlers only see the buttons built by this init.
        customButtons.clear();

        // === DİNAMİK DÜZEN HESAPLAMA (Layout) ===
        // Küçük ekranlarda butonlar alttan taşmasın, büyük ekranlarda ise orantılı dursun.
        int W = titleScreen.field_230708_k_;
        int H = titleScreen.field_230709_l_;
        // Button width is min(240, W - 40), keeping at least 20 px on each side; for W = 200 a
        // button is 160 wide and starts at x = 20.
        int cx = W / 2;

        // Başlangıç ölçüleri
        int btnW = Math.min(BTN_W, W - 40);
        int btnH = 28;
        int gap = 6;
        int quitGap = 14;

        // Eğer yükseklik çok kısaysa boşlukları ve yüksekliği sıkıştır
        int minTopY = 82; // Logodan sonra başlayacak en az boşluk
        int minBottomMargin = 12;
        int availH = H - minTopY - minBottomMargin;
        // The block holds five buttons, three gaps between the first four, and the larger quitGap
        // before Quit; at the default sizes that is 5*28 + 3*6 + 14 = 172 px.
        int neededH = 5 * btnH + 3 * gap + quitGap;

        if (neededH > availH) {
            // Example for H = 240: availH = 146 < 172, so btnH = min(28, max(18, 126/5 = 25)) =
            // 25, gap = max(2, 21/6 = 3) = 3, quitGap = 7, and neededH becomes 141.
            btnH = Math.min(28, Math.max(18, (availH - 20) / 5));
            gap = Math.max(2, (availH - 5 * btnH) / 6);
            quitGap = gap + 4;
            neededH = 5 * btnH + 3 * gap + quitGap;
        }

        // Ortalama olarak ekran merkezine taşı ancak minTopY altında kalması için taşmayı engelle.
        int idealMenuY = (H / 2) - (neededH / 2) + 10; // Ortaya göre biraz alta
        // Continuing H = 240: idealMenuY = 120 - 70 + 10 = 60, which minTopY raises to 82; the
        // block then ends at 223, inside the 228 limit.
        int menuY = Math.max(minTopY, idealMenuY);

        // Alt taşma durumunda son bir kontrol (Güvenlik)
        if (menuY + neededH > H - minBottomMargin) {
            // minTopY wins over the bottom margin: for H = 150, neededH is 102 and H - 12 - 102 =
            // 36, so menuY stays at 82 and the block ends at 184.
            menuY = Math.max(minTopY, H - minBottomMargin - neededH);
        }

        int btnX = cx - btnW / 2;

        int y1 = menuY;
        int y2 = y1 + btnH + gap;
        int y3 = y2 + btnH + gap;
        int y4 = y3 + btnH + gap;
        int quitY = y4 + btnH + quitGap;

        // Single Player
        SidebarButton bSingleplayer = new SidebarButton(btnX, y1, btnW, btnH, new StringTextComponent("Tek Oyunculu"),
                button -> ScreenOpener.openSingleplayer(mc, titleScreen));
        event.addWidget(bSingleplayer);
        customButtons.add(bSingleplayer);

        // Multiplayer
        SidebarButton bMultiplayer = new SidebarButton(btnX, y2, btnW, btnH, new StringTextComponent("Çok Oyunculu"),
                button -> ScreenOpener.openMultiplayer(mc, titleScreen));
        event.addWidget(bMultiplayer);
        customButtons.add(bMultiplayer);

        // Mods
        SidebarButton bMods = new SidebarButton(btnX, y3, btnW, btnH, new StringTextComponent("Modlar"),
                button -> ScreenOpener.openModList(mc, titleScreen));
        event.addWidget(bMods);
        customButtons.add(bMods);

        // Options
        SidebarButton bOptions = new SidebarButton(btnX, y4, btnW, btnH, new StringTextComponent("Ayarlar"),
                button -> ScreenOpener.openOptions(mc, titleScreen));
        event.addWidget(bOptions);
        customButtons.add(bOptions);

        // Quit
        SidebarButton bQuit = new SidebarButton(btnX, quitY, btnW, btnH, new StringTextComponent("Çıkış"),
                button -> {
                    // The click handler skips buttons with this flag false, so clearing it stops
                    // Quit from being pressed twice.
                    button.field_230693_o_ = false;
                    // The background thread calls System.exit one second later, whether or not the
                    // func_71400_g call below has already ended the game.
                    new Thread(() -> {
                        try {
                            Thread.sleep(1000);
                            System.exit(0);
                        } catch (Throwable ignored) {}
                    }).start();
                    mc.func_71400_g();
                }, SidebarButton.Kind.DANGER);
        event.addWidget(bQuit);
        customButtons.add(bQuit);
    }

    // ===== Tıklama: tüm olay orijinal butonlardan önce =====
    @SubscribeEvent
    public static void onMouseClickedPre(GuiScreenEvent.MouseClickedEvent.Pre event) {
        if (!(event.getGui() instanceof MainMenuScreen)) return;
        if (event.getButton() != 0) return; // LMB only
        Minecraft mc = MinecraftUtil.getInstance();
        double mouseX = event.getMouseX();
        double mouseY = event.getMouseY();
        for (SidebarButton btn : customButtons) {
            // Buttons with field_230694_p_ or field_230693_o_ set to false are not hit-tested.
            if (btn == null || !btn.field_230694_p_ || !btn.field_230693_o_) continue;
            int bx = btn.field_230690_l_, by = btn.field_230691_m_, bw = btn.func_230998_h_(), bh = btn.func_238483_d_();
            // The hit area is the drawn area, so a point on the right or bottom border still
            // counts and the pixel past it does not.
            if (mouseX >= bx && mouseX < bx + bw && mouseY >= by && mouseY < by + bh) {
                playClickSound(mc);
                // Exceptions from the press are printed rather than thrown, and the event is still
                // cancelled. Because of the return, only the first button that matches in list
                // order fires.
                try { btn.func_230930_b_(); } catch (Throwable t) { t.printStackTrace(); }
                // Cancelling stops the screen's own click handling from also receiving this left
                // click.
                event.setCanceled(true);
                return;
            }
        }
    }

    // ===== Çizim: arka plan katmanı, logo, splash, sürüm etiketi + butonlar =====
    @SubscribeEvent
    public static void onScreenRenderPost(GuiScreenEvent.DrawScreenEvent.Post event) {
        if (!(event.getGui() instanceof MainMenuScreen)) return;
        MainMenuScreen titleScreen = (MainMenuScreen) event.getGui();
        Minecraft mc = MinecraftUtil.getInstance();
        // Runs on every frame, so a level left loaded after returning to the title screen is
        // cleared even when no init happens.
        cleanLingeringLevel(mc);

        MatrixStack matrixStack = event.getMatrixStack();
        // With no matrix stack nothing is drawn, including the custom buttons.
        if (matrixStack == null) return;

        int W = titleScreen.field_230708_k_;
        int H = titleScreen.field_230709_l_;

        FontRenderer font = mc.field_71466_p;

        // Vanilla gradient yerine sade overlay
        fillGradientSafe(matrixStack, 0, 0, W, H, 0x25000000, 0x55000000);

        // Minecraft logosu (büyük)
        renderMinecraftLogo(titleScreen, matrixStack, W);

        // Splash metni
        renderSplash(matrixStack, W);

        // Sağ üst sürüm etiketi
        String mcVer = mc.func_175600_c();
        // An empty or null version falls back to "Auven", e.g. "Auven | Peltevia".
        String badge = (mcVer != null && !mcVer.isEmpty() ? mcVer : "Auven") + " | Peltevia";
        // The box is the text width plus 16 px of padding. For text 84 px wide and W = 400, bw =
        // 100, the box spans x 286 to 386, and the text is centred at 336, the middle of the box.
        int bw = font.func_78256_a(badge) + 16;
        AbstractGui.func_238467_a_(matrixStack, W - bw - 14, 14, W - 14, 14 + 18, 0x80101418);
        try { AbstractGui.func_238471_a_(matrixStack, font, badge, W - bw / 2 - 14, 20, 0xFFAAB4C0); } catch (Throwable ignored) {}

        // Ortadaki butonlar
        for (SidebarButton btn : customButtons) {
            // Buttons are drawn last so the overlay, logo and badge never cover them.
            btn.func_230431_b_(matrixStack, event.getMouseX(), event.getMouseY(), event.getRenderPartialTicks());
        }
    }

    private static void renderMinecraftLogo(MainMenuScreen screen, MatrixStack matrixStack, int width) {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            // The logo texture must be bound before the two blits, because they sample whatever
            // texture is bound.
            mc.func_110434_K().func_110577_a(MINECRAFT_LOGO);
            RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.enableAlphaTest();
            RenderSystem.enableBlend();
            // The two 155 px halves make a 310 px logo, so starting 155 px left of centre places
            // it in the middle of the screen.
            int logoX = width / 2 - 155;
            int logoY = 30;
            // Logonun sol yarısı
            screen.func_238474_b_(matrixStack, logoX, logoY, 0, 0, 155, 44);
            // Logonun sağ yarısı (dokuda 45. satırdan başlar)
            screen.func_238474_b_(matrixStack, logoX + 155, logoY, 0, 45, 155, 44);
        } catch (Throwable ignored) {}
    }

    private static void renderSplash(MatrixStack matrixStack, int width) {
        try {
            String splash = getOrLoadCustomSplash();
            // Both a null and an empty result fall back to the default text.
            if (splash == null || splash.isEmpty()) splash = "PELTEVIA!";
            Minecraft mc = Minecraft.func_71410_x();
            matrixStack.func_227860_a_();
            int cx = width / 2;
            int splashX = cx + 80;
            int splashY = 70;
            // The text is drawn relative to this point, (centre + 80, 70), after the -15 degree
            // rotation below.
            matrixStack.func_227861_a_(splashX, splashY, 0.0);
            matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(-15.0F));
            // Over each 1000 ms period the sine term goes from 0 to 1 and back, so the base scale
            // pulses between 1.6 and 1.5.
            float s = 1.6F - Math.abs((float) Math.sin((float)(Util.func_211177_b() % 1000L) / 1000.0F * (float)Math.PI * 2.0F) * 0.1F);
            // Longer text gets a smaller scale, then clamped to 0.75 to 1.0. At base 1.6, a 68 px
            // splash gives 1.6*70/100 = 1.12, clamped to 1.0; 100 px gives 0.848; 150 px gives
            // 0.615, raised to 0.75.
            s = s * 70.0F / (mc.field_71466_p.func_78256_a(splash) + 32);
            if (s > 1.0F) s = 1.0F;
            if (s < 0.75F) s = 0.75F;
            matrixStack.func_227862_a_(s, s, s);
            // Opaque yellow.
            mc.field_71466_p.func_238405_a_(matrixStack, splash, 0.0F, -8.0F, 0xFFFFFF00);
            matrixStack.func_227865_b_();
        } catch (Throwable ignored) {}
    }

    private static String getOrLoadCustomSplash() {
        // A non-null cache short-circuits all file access.
        if (cachedCustomSplash != null) return cachedCustomSplash;
        lastSplashCheckTime = System.currentTimeMillis();
        try {
            Minecraft client = Minecraft.func_71410_x();
            File gameDir = client != null ? client.field_71412_D : null;
            if (gameDir == null) return "PELTEVIA!";

            // 1) Kullanıcı splash.txt varsa onu kullanmaya devam et.
            File cfg = new File(gameDir, "config/peltevia/splash.txt");
            // The config file is checked first. If it has no non-blank lines, the resource pack
            // file is tried next.
            if (cfg.exists()) {
                List<String> lines = Files.readAllLines(cfg.toPath(), StandardCharsets.UTF_8);
                List<String> valid = new ArrayList<>();
                for (String l : lines) {
                    String t = l.trim();
                    if (!t.isEmpty()) valid.add(t);
                }
                if (!valid.isEmpty()) {
                    // One trimmed, non-blank line is picked at random once and then cached, so the
                    // splash stays fixed until the game restarts.
                    cachedCustomSplash = valid.get(new Random().nextInt(valid.size()));
                    return cachedCustomSplash;
                }
            }

            // 2) Yoksa resourcepack içindeki splashes.txt dosyasından oku.
            File rp = new File(gameDir, "resourcepacks/PelteviaUI/assets/minecraft/texts/splashes.txt");
            // A missing file, a missing game directory, an all-blank file or any read error
            // returns the fallback without caching it.
            if (!rp.exists()) return "PELTEVIA!";

            List<String> lines = Files.readAllLines(rp.toPath(), StandardCharsets.UTF_8);
            List<String> valid = new ArrayList<>();
            for (String l : lines) {
                String t = l.trim();
                if (!t.isEmpty()) valid.add(t);
            }
            if (valid.isEmpty()) return "PELTEVIA!";

            cachedCustomSplash = valid.get(new Random().nextInt(valid.size()));
            return cachedCustomSplash;
        } catch (Throwable e) {
            return "PELTEVIA!";
        }
    }

    private static void fillGradientSafe(MatrixStack m, int x, int y, int w, int h, int top, int bottom) {
        // The gradient is drawn as one 1 px row per unit of height. t runs from 0 on the top row
        // to 1 on the bottom row, e.g. 0, 0.5 and 1 for h = 3. For h of 1 or less, a single row in
        // the top colour is drawn.
        int steps = Math.max(1, h);
        for (int i = 0; i < steps; i++) {
            float t = steps <= 1 ? 0f : (float) i / (steps - 1);
            AbstractGui.func_238467_a_(m, x, y + i, x + w, y + i + 1, lerp(top, bottom, t));
        }
    }

    private static int lerp(int c1, int c2, float t) {
        // Alpha uses an unsigned shift so a high alpha byte is not sign-extended; each channel is
        // interpolated separately.
        int a1 = (c1 >>> 24) & 0xFF, r1 = (c1 >> 16) & 0xFF, g1 = (c1 >> 8) & 0xFF, b1 = c1 & 0xFF;
        int a2 = (c2 >>> 24) & 0xFF, r2 = (c2 >> 16) & 0xFF, g2 = (c2 >> 8) & 0xFF, b2 = c2 & 0xFF;
        // The cast truncates. Halfway from alpha 0x25 (37) to 0x55 (85) gives 61 (0x3D), so the
        // overlay midpoint is 0x3D000000.
        int a = (int)(a1 + (a2 - a1) * t);
        int r = (int)(r1 + (r2 - r1) * t);
        int g = (int)(g1 + (g2 - g1) * t);
        int b = (int)(b1 + (b2 - b1) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static void applyCustomSplash(MainMenuScreen titleScreen) {
        try {
            for (Field f : MainMenuScreen.class.getDeclaredFields()) {
                String fn = f.getName().toLowerCase();
                String ft = f.getType().getName().toLowerCase();
                // Every declared field whose name or type name contains "splash", and every
                // String-typed field, is set to null. The first field that cannot be set stops the
                // loop, because the whole loop sits in one try.
                if (fn.contains("splash") || ft.contains("splash") || f.getType() == String.class) {
                    f.setAccessible(true);
                    f.set(titleScreen, null);
                }
            }
        } catch (Throwable ignored) {}

        // Each of the two class names is tried on its own, so a class that cannot be loaded only
        // skips that name.
        for (String cn : new String[]{
                "net.minecraftforge.internal.BrandingControl",
                "net.minecraftforge.fml.BrandingControl"}) {
            try {
                Class<?> bc = Class.forName(cn);
                for (Field f : bc.getDeclaredFields()) {
                    // Every List-typed declared field is set as a static field to an empty list.
                    if (List.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        f.set(null, Collections.emptyList());
                    }
                }
            } catch (Throwable ignored) {}
        }
    }
}
