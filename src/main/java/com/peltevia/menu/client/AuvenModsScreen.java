/*
 * Screen that lists every loaded Fabric mod on the left and shows the selected mod's details on
 * the right. The constructor reads the mod metadata once into allMods, sorted by name, and the
 * list is not reloaded after that. Drawing, clicking and scrolling share the selectedIndex and
 * scrollOffset fields and work out the same list geometry, so any layout change has to be made in
 * extractRenderState, mouseClicked and mouseScrolled together. The single button and onClose both
 * go back to the screen passed to the constructor.
 */
package com.peltevia.menu.client;

import com.peltevia.menu.gui.SidebarButton;
import com.peltevia.menu.util.ScreenCompatHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.Person;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * Yüklü modları listeleyen ve seçilen modun detaylarını gösteren ekran.
 */
public class AuvenModsScreen extends Screen {
    /**
     * Screen to return to when this one closes.
     */
    private final Screen parent;

    /**
     * Immutable snapshot of one mod's metadata, with every field already replaced by a fallback
     * when it was missing, so drawing never has to check for null.
     */
    public static class ModItem {
        public final String id;
        public final String name;
        public final String version;
        public final String description;
        public final String authors;

        public ModItem(String id, String name, String version, String description, String authors) {
            this.id = id;
            this.name = name;
            this.version = version;
            this.description = description;
            this.authors = authors;
        }
    }

    /**
     * Filled by loadMods and sorted by lower-cased name, so indexes into it match the order of the
     * drawn rows.
     */
    private final List<ModItem> allMods = new ArrayList<>();
    /**
     * Index into allMods of the highlighted mod; it starts at the first entry, and an empty list
     * is handled by a range check before the details are drawn.
     */
    private int selectedIndex = 0;
    /**
     * Index of the first visible row, kept between 0 and allMods.size() minus the number of
     * visible rows by mouseScrolled.
     */
    private int scrollOffset = 0;
    /**
     * Row pitch in pixels; each row is drawn 2 px shorter, which leaves a gap between rows.
     */
    private static final int ITEM_HEIGHT = 28;

    public AuvenModsScreen(Screen parent) {
        super(Component.literal("SibopCraft Modlar"));
        this.parent = parent;
        loadMods();
    }

    /**
     * Builds one ModItem per loaded mod; if anything in the metadata walk throws, a single fixed
     * entry is added instead, and the list is sorted either way.
     */
    private void loadMods() {
        allMods.clear();
        try {
            for (ModContainer container : FabricLoader.getInstance().getAllMods()) {
                ModMetadata meta = container.getMetadata();
                String id = meta.getId();
                // A null or empty display name falls back to the mod id.
                String name = meta.getName() != null && !meta.getName().isEmpty() ? meta.getName() : id;
                String version = meta.getVersion() != null ? meta.getVersion().getFriendlyString() : "1.0.0";
                String description = meta.getDescription() != null ? meta.getDescription() : "Açıklama bulunmuyor.";
                
                StringBuilder authorsBuilder = new StringBuilder();
                if (meta.getAuthors() != null) {
                    for (Person person : meta.getAuthors()) {
                        if (authorsBuilder.length() > 0) authorsBuilder.append(", ");
                        authorsBuilder.append(person.getName());
                    }
                }
                // Authors are joined with ", ", for example two authors A and B give "A, B", and a
                // mod with none shows "-".
                String authors = authorsBuilder.length() > 0 ? authorsBuilder.toString() : "-";

                allMods.add(new ModItem(id, name, version, description, authors));
            }
        } catch (Throwable t) {
            allMods.add(new ModItem("peltevia", "SibopCraft Core", "1.8.25", "SibopCraft Entegre Mod Yöneticisi", "SibopCraft Team"));
        }

        // İsme göre alfabetik sırala
        allMods.sort(Comparator.comparing(a -> a.name.toLowerCase()));
    }

    /**
     * Rebuilds the widgets from scratch; clearWidgets keeps repeated init calls from stacking
     * duplicate buttons.
     */
    @Override
    protected void init() {
        super.init();
        this.clearWidgets();

        int btnW = 140;
        int btnH = 22;

        // Tamam ve Geri Dön butonu
        this.addRenderableWidget(new SidebarButton(
                (this.width - btnW) / 2, this.height - 32, btnW, btnH,
                Component.literal("✔ Tamam"),
                b -> ScreenCompatHelper.openScreen(this.minecraft, parent)
        ).setShowLeftBar(false));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        int w = this.width;
        int h = this.height;
        Font f = this.font;

        // Arkaplan gradyanı
        g.fillGradient(0, 0, w, h, 0xF00A0F1D, 0xF8050914);

        // Header
        g.fill(0, 0, w, 36, 0x900F172A);
        g.fill(0, 35, w, 36, 0xFF38BDF8);
        g.centeredText(f, "✦ YÜKLÜ MODLAR (" + allMods.size() + ") ✦", w / 2, 13, 0xFF38BDF8);

        // Mod Listesi (Sol Taraf)
        int listX = 14;
        int listY = 42;
        // The list takes 42% of the width, and the detail panel fills the rest after a 12 px gap
        // and a 14 px right margin.
        int listW = (int) (w * 0.42);
        // 42 px are left above for the header and 42 px below for the button, which is placed at
        // height - 32.
        int listH = h - 84;
        g.fill(listX, listY, listX + listW, listY + listH, 0x550F172A);
        g.fill(listX, listY, listX + listW, listY + 1, 0x4438BDF8);
        g.fill(listX, listY + listH - 1, listX + listW, listY + listH, 0x4438BDF8);
        g.fill(listX, listY + 1, listX + 1, listY + listH, 0x4438BDF8);
        g.fill(listX + listW - 1, listY, listX + listW, listY + listH, 0x4438BDF8);

        // Number of rows that fit, at least one; for example a height of 240 gives listH 156 and
        // 156 / 28 = 5 rows.
        int maxVisible = Math.max(1, listH / ITEM_HEIGHT);
        for (int i = 0; i < maxVisible; i++) {
            int idx = scrollOffset + i;
            if (idx >= allMods.size()) break;
            ModItem m = allMods.get(idx);

            // Rows start 4 px below the list's top edge.
            int rowY = listY + 4 + i * ITEM_HEIGHT;
            boolean hovered = mouseX >= listX + 4 && mouseX <= listX + listW - 4 && mouseY >= rowY && mouseY <= rowY + ITEM_HEIGHT - 2;
            boolean selected = idx == selectedIndex;

            int bgColor = selected ? 0xDD0284C7 : (hovered ? 0x661E293B : 0x221E293B);
            int border = selected ? 0xFF38BDF8 : (hovered ? 0x8838BDF8 : 0x2238BDF8);

            g.fill(listX + 4, rowY, listX + listW - 4, rowY + ITEM_HEIGHT - 2, bgColor);
            g.fill(listX + 4, rowY, listX + listW - 4, rowY + 1, border);
            g.fill(listX + 4, rowY + ITEM_HEIGHT - 3, listX + listW - 4, rowY + ITEM_HEIGHT - 2, border);
            g.fill(listX + 4, rowY + 1, listX + 5, rowY + ITEM_HEIGHT - 2, border);
            g.fill(listX + listW - 5, rowY, listX + listW - 4, rowY + ITEM_HEIGHT - 2, border);

            if (selected) {
                g.fill(listX + 4, rowY, listX + 7, rowY + ITEM_HEIGHT - 2, 0xFF38BDF8);
            }

            // Name and version line are cut to the list width minus 20 px so they stay inside the
            // row.
            String name = f.plainSubstrByWidth(m.name, listW - 20);
            int nameColor = selected ? 0xFFFFFFFF : 0xFFE2E8F0;
            g.text(f, name, listX + 12, rowY + 4, nameColor);

            String verId = f.plainSubstrByWidth("v" + m.version + " (" + m.id + ")", listW - 20);
            g.text(f, verId, listX + 12, rowY + 15, selected ? 0xFFBAE6FD : 0xFF94A3B8);
        }

        // Detay Paneli (Sağ Taraf)
        int detailX = listX + listW + 12;
        int detailY = listY;
        int detailW = w - detailX - 14;
        int detailH = listH;
        g.fill(detailX, detailY, detailX + detailW, detailY + detailH, 0x660F172A);
        g.fill(detailX, detailY, detailX + detailW, detailY + 1, 0x5538BDF8);
        g.fill(detailX, detailY + detailH - 1, detailX + detailW, detailY + detailH, 0x5538BDF8);
        g.fill(detailX, detailY + 1, detailX + 1, detailY + detailH, 0x5538BDF8);
        g.fill(detailX + detailW - 1, detailY, detailX + detailW, detailY + detailH, 0x5538BDF8);

        // Also covers an empty list, where the default index 0 is out of range and no details are
        // drawn.
        if (selectedIndex >= 0 && selectedIndex < allMods.size()) {
            ModItem m = allMods.get(selectedIndex);
            int ty = detailY + 12;
            int tx = detailX + 14;

            g.text(f, m.name, tx, ty, 0xFF38BDF8);
            ty += 16;

            g.text(f, "Mod ID: " + m.id, tx, ty, 0xFF94A3B8);
            ty += 12;

            g.text(f, "Sürüm: v" + m.version, tx, ty, 0xFF4ADE80);
            ty += 12;

            g.text(f, "Yazarlar: " + m.authors, tx, ty, 0xFFCBD5E1);
            ty += 18;

            // Ayraç
            g.fill(tx, ty, detailX + detailW - 14, ty + 1, 0x3394A3B8);
            ty += 8;

            g.text(f, "Açıklama:", tx, ty, 0xFFE2E8F0);
            ty += 14;

            // Uzun açıklama metnini satırlara ayır
            // The description is wrapped to the panel width minus 28 px, which is the 14 px inset
            // on each side.
            var lines = f.getSplitter().splitLines(m.description, detailW - 28, Style.EMPTY);
            for (FormattedText line : lines) {
                // Lines that would start within 16 px of the panel's bottom are dropped, so long
                // descriptions are cut off rather than scrolled.
                if (ty > detailY + detailH - 16) break;
                g.text(f, line.getString(), tx, ty, 0xFF94A3B8);
                ty += 11;
            }
        }

        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // These layout values must match extractRenderState, or clicks will select a different row
        // from the one that is drawn.
        int listX = 14;
        int listY = 42;
        int listW = (int) (this.width * 0.42);
        int listH = this.height - 84;

        // Listeye tıklandı mı?
        if (event.x() >= listX && event.x() <= listX + listW && event.y() >= listY && event.y() <= listY + listH) {
            // Maps the click's y to a row, for example y = 106 gives (106 - 42 - 4) / 28 = 2,
            // which is the third visible row, offset by scrollOffset.
            int clickedIndex = scrollOffset + (int) ((event.y() - listY - 4) / ITEM_HEIGHT);
            // Clicks below the last mod or the last drawn row fall through to the default handling.
            if (clickedIndex >= 0 && clickedIndex < allMods.size()
                    && clickedIndex - scrollOffset < Math.max(1, listH / ITEM_HEIGHT)) {
                selectedIndex = clickedIndex;
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double hAmount, double vAmount) {
        int listH = this.height - 84;
        int maxVisible = Math.max(1, listH / ITEM_HEIGHT);
        // Largest offset that still fills the visible rows, for example 30 mods with 5 visible
        // rows give 25, and it is 0 when everything fits.
        int maxOffset = Math.max(0, allMods.size() - maxVisible);

        // A positive vertical amount scrolls up by one row, a negative one scrolls down by one
        // row, and each is clamped to the valid range.
        if (vAmount > 0) {
            scrollOffset = Math.max(0, scrollOffset - 1);
            return true;
        } else if (vAmount < 0) {
            scrollOffset = Math.min(maxOffset, scrollOffset + 1);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, hAmount, vAmount);
    }

    @Override
    public void onClose() {
        // Escape and the button both lead back to the parent screen.
        ScreenCompatHelper.openScreen(this.minecraft, parent);
    }

}
