/*
 * Shows a cosmetics wardrobe: a tab bar on top, a rotating live player preview with an
 * equipped-slot summary on the left, and a scrollable, searchable grid of cards on the right. On
 * first init, load() fires three GET calls whose results come back on the client thread in
 * onLoaded(), which fills items, capes, role and mine and rebuilds the widgets. Clicking a card
 * calls equip() or selectCape(); each sends one request guarded by busy, updates mine and the
 * shared CosmeticsClient state, shows a toast and rebuilds the grid. Each frame the card under the
 * mouse is stored in hovered, and the render method turns it into a temporary outfit in
 * CosmeticsClient.preview, which onClose() and removed() clear. Tab, search text, the owned filter
 * and scroll offsets are static, so they carry over to the next instance of the screen.
 */
package com.peltevia.menu.cosmetics;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Kozmetik gardırobu: üstte sekmeler, solda canlı karakter önizlemesi ve takılı özet,
 * sağda arama/filtre ile kaydırılabilir kart ızgarası.
 */
public class CosmeticsScreen extends Screen {

    /**
     * Keys of the tabs; they match an item's slot field and the "none:" suffix of the empty cards.
     * TAB_LABELS and TAB_GLYPH are read at the same index.
     */
    private static final String[] TABS = {"hat", "back", "aura", "pet", "cape"};
    private static final String[] TAB_LABELS = {"Şapkalar", "Sırt", "Auralar", "Petler", "Pelerinler"};
    private static final String[] TAB_GLYPH = {"♛", "❖", "✦", "✿", "⚑"};
    /**
     * Order gives the rank used by roleIndex(): MEMBER is 0 and ADMIN is 3. ROLE_TR, RARITY and
     * ROLE_COLOR are indexed by that same rank, so all four arrays must keep the same length and
     * order.
     */
    private static final String[] ROLES = {"MEMBER", "DESIGNER", "MOD", "ADMIN"};
    private static final String[] ROLE_TR = {"Oyuncu", "Tasarımcı", "Moderatör", "Yönetici"};
    private static final String[] RARITY = {"Sıradan", "Nadir", "Epik", "Efsanevi"};
    private static final int[] ROLE_COLOR = {0xFF9CA3AF, 0xFFC084FC, 0xFF38BDF8, 0xFFF5B83D};
    private static final int ACCENT = 0xFF38BDF8;

    /**
     * A catalog entry: slot picks its tab, minRole gates unlocked(), and color is the parsed ARGB
     * tint used for the aura icon.
     */
    record Item(String id, String slot, String name, String minRole, int color, String desc) {}
    /**
     * A cape from the player's cape list; unlocked comes from the server here, not from the local
     * role check.
     */
    record Cape(int id, String name, String reqRole, boolean unlocked, boolean animated) {}

    private final Screen parent;
    /**
     * Static, so the chosen tab, search text and owned filter survive closing and reopening the
     * screen.
     */
    private static String tab = "hat";
    private static String search = "";
    private static boolean onlyOwned = false;
    /**
     * scroll is the offset drawn now, in pixels. scrollTarget is where the wheel or bar wants it
     * to be; the render loop eases scroll toward it each frame.
     */
    private static float scroll = 0, scrollTarget = 0;
    /**
     * Total pixel height of all card rows, set by buildGrid(); maxScroll() measures against it.
     */
    private int contentH;
    private final List<Card> cards = new ArrayList<>();
    private boolean barDrag;
    private final List<Item> items = new ArrayList<>();
    private final List<Cape> capes = new ArrayList<>();
    private String role = "MEMBER";
    /**
     * Last equipped set known to this screen. Responses update it and CosmeticsClient.setMine()
     * shares it with the rest of the mod.
     */
    private CosmeticsClient.Equipped mine = CosmeticsClient.NONE;
    /**
     * loaded is set after the first response arrives, whether it succeeded or not. busy blocks a
     * second equip or cape request until the first one answers.
     */
    private boolean loaded, busy;
    private String toast = "";
    private int toastColor = 0xFF4ADE80;
    private long toastAt;
    /**
     * Reset to null at the start of every frame and filled in by the card being hovered while the
     * cards are drawn, so it always describes only the current frame.
     */
    private Object hovered; // Item | Cape | String("none:slot") | String("none:cape")

    // Yerleşim alanları
    private int topH, leftW, gx, gy, gw, gh, cols, rows, cw, ch;
    /**
     * Created once and kept through rebuildWidgets(), so typed text and focus survive tab changes
     * and resizes.
     */
    private EditBox searchBox;

    /**
     * The card widgets registered with the screen, kept so refreshGrid() can unregister exactly
     * these without touching the pills or the search box.
     */
    private final List<AbstractWidget> gridWidgets = new ArrayList<>();
    // Önizleme dönüşü
    private float yaw = 25f;
    /**
     * True while the preview area is held; it stops the automatic turn and hides the drag hint.
     */
    private boolean dragging;
    /**
     * Time of the last press, drag or release on the preview; automatic rotation waits 2.5 s after
     * it.
     */
    private long lastInteract;
    /**
     * Previous frame time, used to turn wall-clock time into a per-frame dt for rotation and
     * scroll easing.
     */
    private long lastFrame = System.currentTimeMillis();

    public CosmeticsScreen(Screen parent) {
        super(Component.literal("Gardırop"));
        this.parent = parent;
    }

    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void onClose() {
        // Clears the temporary hover outfit so the player is no longer drawn with an item that was
        // only being previewed.
        CosmeticsClient.preview = null;
        Minecraft.getInstance().setScreenAndShow(parent);
    }

    @Override
    public void removed() {
        // Also cleared here because the screen can be replaced without onClose() being called.
        CosmeticsClient.preview = null;
        super.removed();
    }

    /** Arama kutusu yazı alıyorsa kısayol tuşlarını yutmalıyız. */
    boolean typing() {
        return searchBox != null && searchBox.isFocused();
    }

    private void load() {
        mine = CosmeticsClient.mine();
        // The three requests run concurrently. Each result is a JsonObject that is expected to
        // carry the HTTP code under "_status".
        var fc = CosmeticsClient.call("GET", "/api/cosmetic-items/catalog", null);
        var fm = CosmeticsClient.call("GET", "/api/cosmetic-items/me", null);
        var fp = CosmeticsClient.call("GET", "/api/cosmetic-items/me/capes", null);
        // Pairs the catalog and "me" results, then adds the cape result. If any of the futures
        // completes exceptionally, thenAccept is skipped and onLoaded does not run.
        fc.thenCombine(fm, (a, b) -> new JsonObject[]{a, b})
                .thenCombine(fp, (p, p2) -> new JsonObject[]{p[0], p[1], p2})
                .thenAccept(r -> Minecraft.getInstance().execute(() -> onLoaded(r[0], r[1], r[2])));
    }

    private void onLoaded(JsonObject cat, JsonObject me, JsonObject cloaks) {
        // The "me" status is checked first because a 401 gets its own message, even when the
        // catalog call succeeded.
        int meCode = me.get("_status").getAsInt();
        // loaded is still set so the grid leaves the loading state, but items and capes keep
        // whatever they held before.
        if (meCode == 401) {
            toast("Oturum süresi dolmuş — oyunu launcher'dan yeniden başlat.", 0xFFF87171);
            this.loaded = true;
            rebuildWidgets();
            return;
        }
        // When either required call fails, the error text comes only from the "me" response and
        // falls back to a generic message.
        if (meCode != 200 || cat.get("_status").getAsInt() != 200) {
            toast("Sunucuya ulaşılamadı: " + nz(CosmeticsClient.str(me, "error"), "bilinmeyen hata"), 0xFFF87171);
            this.loaded = true;
            rebuildWidgets();
            return;
        }
        // Replaced wholesale, so a reload never leaves duplicate entries.
        items.clear();
        for (JsonElement e : cat.getAsJsonArray("items")) {
            JsonObject o = e.getAsJsonObject();
            items.add(new Item(CosmeticsClient.str(o, "id"), CosmeticsClient.str(o, "slot"),
                    CosmeticsClient.str(o, "name"), CosmeticsClient.str(o, "minRole"),
                    parseColor(CosmeticsClient.str(o, "color")), nz(CosmeticsClient.str(o, "desc"), "")));
        }
        // Stored in upper case to line up with ROLES. A missing role counts as MEMBER, the lowest
        // rank.
        role = nz(CosmeticsClient.str(me, "role"), "MEMBER").toUpperCase(Locale.ROOT);
        // A missing or non-object "equipped" becomes an empty object, so every slot reads as null
        // (nothing equipped).
        JsonObject eq = me.has("equipped") && me.get("equipped").isJsonObject() ? me.getAsJsonObject("equipped") : new JsonObject();
        // /me/capes başarısızsa mevcut pelerin korunur, pelerin listesi boş kalır
        Integer activeCape = mine.cape();
        // Cleared even when the cape call fails, which leaves the cape tab showing only its
        // "Pelerinsiz" card.
        capes.clear();
        if (cloaks.get("_status").getAsInt() == 200) {
            // Can become null here when the response has no activeCapeId. The cape tab treats null
            // as "Sunucu pelerini", which is different from 0 (no cape).
            activeCape = CosmeticsClient.intOrNull(cloaks, "activeCapeId");
            for (JsonElement e : cloaks.getAsJsonArray("capes")) {
                JsonObject o = e.getAsJsonObject();
                capes.add(new Cape(o.get("id").getAsInt(), CosmeticsClient.str(o, "name"),
                        CosmeticsClient.str(o, "requiredRole"), o.get("unlocked").getAsBoolean(),
                        o.has("animated") && o.get("animated").getAsBoolean()));
            }
        }
        // Merges the slot ids from "me" with the cape id chosen above into one new Equipped value.
        mine = new CosmeticsClient.Equipped(CosmeticsClient.str(eq, "hat"), CosmeticsClient.str(eq, "back"),
                CosmeticsClient.str(eq, "aura"), activeCape, CosmeticsClient.str(eq, "pet"));
        CosmeticsClient.setMine(mine);
        // Only positive ids have a texture to fetch; 0 and null mean no cape or the server's own
        // cape.
        if (mine.cape() != null && mine.cape() > 0) CapeTextures.request(mine.cape());
        this.loaded = true;
        rebuildWidgets();
    }

    private void equip(String slot, String itemId) {
        // Drops the click while a request is pending; busy is cleared only inside the callback
        // below.
        if (busy) return;
        busy = true;
        // Builds the JSON body by hand; for example slot "hat" and id "h1" give {"hat":"h1"}, and
        // a null id gives {"hat":null}, which unequips the slot.
        String body = "{\"" + slot + "\":" + (itemId == null ? "null" : "\"" + itemId + "\"") + "}";
        CosmeticsClient.call("PUT", "/api/cosmetic-items/me", body).thenAccept(r ->
                Minecraft.getInstance().execute(() -> {
            busy = false;
            int code = r.get("_status").getAsInt();
            // Success needs both a 200 and an "equipped" object. Anything else shows the error
            // toast and leaves mine unchanged.
            if (code == 200 && r.has("equipped")) {
                JsonObject eq = r.getAsJsonObject("equipped");
                // The PUT response holds only the four item slots, so the current cape is carried
                // over from mine.
                mine = new CosmeticsClient.Equipped(CosmeticsClient.str(eq, "hat"), CosmeticsClient.str(eq, "back"),
                        CosmeticsClient.str(eq, "aura"), mine.cape(), CosmeticsClient.str(eq, "pet"));
                CosmeticsClient.setMine(mine);
                Item it = itemId == null ? null : find(itemId);
                toast(it == null ? "Çıkarıldı" : "✔ " + it.name() + " kuşanıldı", 0xFF4ADE80);
            } else toast(errorText(r, code), 0xFFF87171);
            // Rebuilds the cards in both outcomes so the equipped badges match mine.
            refreshGrid();
        }));
    }

    private void selectCape(Integer id) {
        if (busy) return;
        busy = true;
        // The id goes straight into the body: 0 gives {"capeId":0} and null gives {"capeId":null}.
        CosmeticsClient.call("POST", "/api/cosmetic-items/me/cape", "{\"capeId\":" + id + "}").thenAccept(r ->
                Minecraft.getInstance().execute(() -> {
            busy = false;
            int code = r.get("_status").getAsInt();
            if (code == 200) {
                // Takes the active cape the server reports back rather than the requested id.
                mine = mine.withCape(CosmeticsClient.intOrNull(r, "activeCapeId"));
                CosmeticsClient.setMine(mine);
                if (mine.cape() != null && mine.cape() > 0) CapeTextures.request(mine.cape());
                Cape c = id == null ? null : findCape(id);
                // Id 0 reads as removing the cape. An id that is null or not in the local cape
                // list gets the server-cape message. Otherwise the cape's name is shown.
                toast(id != null && id == 0 ? "✔ Pelerin çıkarıldı"
                        : c == null ? "✔ Sunucu pelerini" : "✔ " + c.name() + " takıldı", 0xFF4ADE80);
            } else toast(errorText(r, code), 0xFFF87171);
            refreshGrid();
        }));
    }

    /**
     * A 401 always gets the session message. Other codes use the response's "error" field, or fall
     * back to the code itself, e.g. "İşlem başarısız (500)".
     */
    private static String errorText(JsonObject r, int code) {
        if (code == 401) return "Oturum süresi dolmuş — oyunu launcher'dan yeniden başlat.";
        return "✖ " + nz(CosmeticsClient.str(r, "error"), "İşlem başarısız (" + code + ")");
    }

    @Override
    protected void init() {
        // Runs on first open, on every resize and on every rebuildWidgets(). For a 480×270 screen:
        // leftW = clamp(480*36/100 = 172, 150, 270) = 172, gx = 182, gw = 286, gy = 60, gh = 204.
        topH = 30;
        leftW = Math.max(150, Math.min(270, this.width * 36 / 100));
        gx = leftW + 10;
        gw = this.width - gx - 12;
        gy = topH + 30;
        gh = this.height - gy - 6;
        // Aims for 92-pixel columns with a 6-pixel gap, but always at least 2. With gw 286:
        // (286+6)/92 = 3 columns and cw = (286-12)/3 = 91.
        cols = Math.max(2, (gw + 6) / 92);
        cw = (gw - (cols - 1) * 6) / cols;
        // Card height is the width plus 18, kept between 84 and 118; with cw 91 that gives 109.
        ch = Math.min(118, Math.max(84, cw + 18));
        rows = Math.max(1, (gh + 6) / (ch + 6));

        // Sekme hapları (üst bant, ortalanmış)
        int tabW = Math.max(60, Math.min(84, (this.width - gx - 40) / TABS.length - 4));
        // With a 480 width each pill is clamped up to 60, so totalW = 5*60 + 4*4 = 316. tx then
        // centers the row but never starts it left of the grid column (here 182).
        int totalW = TABS.length * tabW + (TABS.length - 1) * 4;
        int tx = Math.max(gx, (this.width - totalW) / 2);
        for (int i = 0; i < TABS.length; i++) {
            String key = TABS[i];
            // The selected state is fixed when the pill is built, so a tab click must call
            // rebuildWidgets() to move the highlight; it also resets scroll because the new list
            // has a different height.
            addRenderableWidget(new Pill(tx + i * (tabW + 4), 7, tabW, 18,
                    TAB_GLYPH[i] + " " + TAB_LABELS[i], key.equals(tab), b -> { tab = key; resetScroll(); rebuildWidgets(); }));
        }
        // Kapat
        addRenderableWidget(new Pill(this.width - 26, 7, 18, 18, "✕", false, b -> onClose()));

        // Sağ üst: sahip-olduklarım filtresi + arama kutusu (tab geçişinde yaşasın)
        int searchW = Math.min(140, gw / 3);
        // Read before re-adding, because clearing the widgets on a rebuild would otherwise lose
        // the keyboard focus the player had in the box.
        boolean wasFocused = searchBox != null && searchBox.isFocused();
        // Skipped on rebuilds, so the responder is attached only once and setValue(search)
        // restores the static text only on a new instance.
        if (searchBox == null) {
            searchBox = new EditBox(this.font, 0, 0, searchW, 16, Component.literal("Ara"));
            searchBox.setMaxLength(32);
            searchBox.setBordered(false);
            searchBox.setHint(Component.literal("⌕  Ara…").withStyle(s -> s.withFont(UI_FONT).withColor(0x64748B)));
            searchBox.setValue(search);
            // Typing only rebuilds the cards, not the whole screen, so the box keeps its widget
            // and its focus.
            searchBox.setResponder(v -> { search = v; resetScroll(); refreshGrid(); });
        }
        searchBox.setX(gx + gw - searchW + 6);
        searchBox.setY(topH + 12);
        searchBox.setWidth(searchW - 10);
        // Registered for input only; the render method draws it by hand after painting its rounded
        // background.
        addWidget(searchBox);
        // Gives focus to both the screen and the box, so typing goes on straight after a tab
        // switch.
        if (wasFocused) { setFocused(searchBox); searchBox.setFocused(true); }

        // The filter pill sits just left of the search box and is sized to its measured label plus
        // 16 pixels of padding.
        int ownedW = tw("Sahip olduklarım") + 16;
        addRenderableWidget(new Pill(gx + gw - searchW - ownedW - 6, topH + 7, ownedW, 18,
                (onlyOwned ? "✔ " : "") + "Sahip olduklarım", onlyOwned, b -> { onlyOwned = !onlyOwned; resetScroll(); rebuildWidgets(); }));

        // Önizlemede sürükle-döndür alanı
        addRenderableWidget(new Spinner(0, topH + 40, leftW, Math.max(40, this.height - topH - 120)));
        // Kaydırma çubuğu (içeriğe sığmıyorsa belirir)
        addRenderableWidget(new ScrollBar(gx + gw + 3, gy, 6, gh));

        // Loads once per instance. After a failed load loaded is still true, so reopening the
        // screen (a new instance) is what retries.
        if (!loaded && items.isEmpty()) load();
        // A rebuild has already dropped every widget, so only the lists are cleared here before
        // the cards are made again.
        gridWidgets.clear();
        cards.clear();
        buildGrid();
    }

    private void buildGrid() {
        // Before data arrives there is no grid; the render method shows the loading text instead.
        if (!loaded) return;
        List<Object> list = currentList();
        for (int i = 0; i < list.size(); i++) {
            // Cards fill rows from left to right. y is relative to the top of the grid and starts
            // 3 pixels down; with 3 columns, entry 4 sits in column 1, row 1, at y = 115 + 3 =
            // 118.
            int x = gx + (i % cols) * (cw + 6);
            int y = (i / cols) * (ch + 6) + 3;
            Card c = new Card(x, y, cw, ch, list.get(i));
            cards.add(c);
            gridWidgets.add(addWidget(c));
        }
        // Ceiling division: 7 entries in 3 columns give 3 rows, so contentH = 3*115 + 6 = 351 and
        // maxScroll = 351 - 204 = 147.
        int rowCount = (list.size() + cols - 1) / cols;
        contentH = rowCount * (ch + 6) + 6;
        // The list may have shrunk (a new search or filter), so both offsets are pulled back into
        // range before the cards are placed.
        clampScroll();
        layoutCards();
    }

    private void refreshGrid() {
        for (AbstractWidget w : gridWidgets) removeWidget(w);
        gridWidgets.clear();
        cards.clear();
        buildGrid();
    }

    /**
     * Static because it touches the static offsets; called when the content changes, so the new
     * list starts at the top.
     */
    private static void resetScroll() {
        scroll = 0;
        scrollTarget = 0;
    }

    /**
     * Zero when all rows fit, which also hides the scroll bar and turns off wheel scrolling.
     */
    private int maxScroll() {
        return Math.max(0, contentH - gh);
    }

    private void clampScroll() {
        scrollTarget = Math.max(0, Math.min(maxScroll(), scrollTarget));
        scroll = Math.max(0, Math.min(maxScroll(), scroll));
    }

    private void layoutCards() {
        // Applies the rounded scroll offset to each card's stored grid position, giving its y on
        // screen.
        int off = Math.round(scroll);
        for (Card c : cards) {
            int sy = gy + c.baseY - off;
            c.setY(sy);
            // A card counts as visible when any part of it overlaps the grid band; partly visible
            // cards are cut by the scissor while drawing.
            c.visible = sy + ch > gy && sy < gy + gh;
        }
    }

    /** İnce kaydırma çubuğu: içerik sığmıyorsa görünür, sürüklenebilir + tıkla-git. */
    private class ScrollBar extends AbstractWidget {
        /**
         * Distance from the top of the thumb to where it was grabbed, so dragging keeps the thumb
         * under the same spot of the cursor.
         */
        private double grabOff;
        ScrollBar(int x, int y, int w, int h) { super(x, y, w, h, Component.literal("Kaydır")); }
        /**
         * The thumb is as tall as the visible share of the content, but never below 24. Example:
         * 204*204/351 = 118.
         */
        int thumbH() {
            return contentH <= 0 ? getHeight()
                    : Math.max(24, getHeight() * getHeight() / Math.max(getHeight(), contentH));
        }
        /**
         * Maps scroll in 0..maxScroll onto the free track height; with track 204, thumb 118 and
         * scroll 73.5 of 147, the thumb top is 86*0.5 = 43 below the track top.
         */
        int thumbY() {
            int ms = maxScroll();
            return getY() + (ms == 0 ? 0 : Math.round((getHeight() - thumbH()) * (scroll / ms)));
        }
        @Override protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
            // Nothing is drawn when the content fits, though the widget still exists.
            if (maxScroll() <= 0) return;
            boolean hot = isHovered() || barDrag;
            g.fill(getX() + 2, getY(), getX() + 4, getY() + getHeight(), 0x14FFFFFF);
            int ty = thumbY(), th = thumbH();
            round(g, getX() + (hot ? 0 : 1), ty, hot ? 6 : 4, th,
                    hot ? ACCENT : 0x9038BDF8, hot ? 0xFF0EA5E9 : 0x900EA5E9);
        }
        @Override protected void updateWidgetNarration(NarrationElementOutput n) {}
        @Override public void onClick(MouseButtonEvent e, boolean d) {
            if (maxScroll() <= 0) return;
            int ty = thumbY(), th = thumbH();
            // A click outside the thumb first centers the thumb on the cursor.
            if (e.y() < ty || e.y() > ty + th) jumpTo(e.y() - th / 2.0);
            // Read again after a possible jump, so the grab offset refers to the thumb's new
            // place.
            ty = thumbY();
            grabOff = e.y() - ty;
            barDrag = true;
        }
        @Override protected void onDrag(MouseButtonEvent e, double dx, double dy) { jumpTo(e.y() - grabOff); }
        @Override public void onRelease(MouseButtonEvent e) { barDrag = false; }
        /**
         * Sets scroll and target together, so the thumb follows the cursor with no easing; the
         * fraction is clamped to 0..1 and the divisor to at least 1.
         */
        private void jumpTo(double top) {
            double frac = Math.max(0, Math.min(1, (top - getY()) / Math.max(1, getHeight() - thumbH())));
            scrollTarget = (float) (frac * maxScroll());
            scroll = scrollTarget;
            layoutCards();
        }
    }

    /**
     * Case-insensitive substring match on the display name; a blank search matches everything, and
     * a null name never matches a non-blank search.
     */
    private boolean matches(String name) {
        if (search == null || search.isBlank()) return true;
        var tr = Locale.forLanguageTag("tr");
        return name != null && name.toLowerCase(tr).contains(search.trim().toLowerCase(tr));
    }

    /** Aktif sekme için gösterilecek girdiler. "none:slot" = Yok kartı. */
    private List<Object> currentList() {
        List<Object> out = new ArrayList<>();
        boolean searching = search != null && !search.isBlank();
        // The "none:<tab>" string is the card that empties the slot; a search hides it, which is
        // why the item count below subtracts 1 only when not searching.
        if (!searching) out.add("none:" + tab); // arama yaparken "Yok" kartı gösterilmez
        if (tab.equals("cape")) {
            // Only capes the server marks unlocked are listed; the owned filter has no effect on
            // this tab.
            for (Cape c : capes)
                if (c.unlocked() && matches(c.name())) out.add(c);
        } else {
            // Items must match the current tab and the search, and must pass unlocked() when the
            // owned filter is on.
            for (Item it : items)
                if (tab.equals(it.slot()) && (!onlyOwned || unlocked(it)) && matches(it.name())) out.add(it);
        }
        return out;
    }

    // ── Render ────────────────────────────────────────────────────────────────

    private boolean inPreview(double mx, double my) {
        return mx < leftW && my > topH && my < this.height - 70;
    }

    /** Sol önizleme alanı: sürükle-döndür. */
    private class Spinner extends AbstractWidget {
        /**
         * Draws nothing; it only captures presses and drags over the preview column to turn the
         * model.
         */
        Spinner(int x, int y, int w, int h) { super(x, y, w, h, Component.literal("Karakteri döndür")); }
        @Override protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {}
        @Override protected void updateWidgetNarration(NarrationElementOutput n) {}
        @Override public void onClick(MouseButtonEvent e, boolean d) { dragging = true; lastInteract = System.currentTimeMillis(); }
        /**
         * Each pixel of horizontal drag turns the model 1.8 degrees.
         */
        @Override protected void onDrag(MouseButtonEvent e, double dx, double dy) { yaw += dx * 1.8f; lastInteract = System.currentTimeMillis(); }
        @Override public void onRelease(MouseButtonEvent e) { dragging = false; lastInteract = System.currentTimeMillis(); }
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double hAmt, double vAmt) {
        // Takes wheel input only over the grid side and only when there is something to scroll;
        // other positions go to the default handling.
        if (mx > leftW && my > gy - 4 && vAmt != 0 && maxScroll() > 0) {
            // One wheel notch moves the target 0.6 of a card row; with ch 109 that is 115*0.6 = 69
            // pixels. The render loop then eases toward it.
            scrollTarget -= vAmt * (ch + 6) * 0.6f;
            clampScroll();
            return true;
        }
        return super.mouseScrolled(mx, my, hAmt, vAmt);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float a) {
        // Cleared before the cards draw, so a card left by the mouse stops affecting the preview
        // in the same frame.
        hovered = null;
        long now = System.currentTimeMillis();
        // dt is capped at 0.1 s, so a stall does not make the model jump or the scroll skip.
        float dt = Math.min(0.1f, (now - lastFrame) / 1000f);
        lastFrame = now;
        // Yavaş otomatik dönüş, sürüklenmiyor ve bir süredir etkileşim yoksa
        if (!dragging && now - lastInteract > 2500) yaw += dt * 22f;

        // Arkadaki dünyayı karart
        g.fillGradient(0, 0, this.width, this.height, 0xF2070A12, 0xF20C111C);

        // Üst bant
        g.fillGradient(0, 0, this.width, topH, 0xFF0B1220, 0xFF0A0F1A);
        g.fill(0, topH, this.width, topH + 1, 0x2238BDF8);
        // The title is drawn 1.3× larger inside a pushed pose, and the pop keeps that scale from
        // reaching later drawing.
        g.pose().pushMatrix();
        g.pose().translate(12, 9);
        g.pose().scale(1.3f, 1.3f);
        g.text(this.font, uib("AUVEN"), 0, 0, ACCENT, false);
        g.pose().popMatrix();
        // Places the subtitle after the title's scaled width plus a 6-pixel gap.
        txt(g, "Gardırop", 12 + (int) (font.width(uib("AUVEN")) * 1.3f) + 6, 12, 0xFF94A3B8);

        // ── Sol önizleme paneli ───────────────────────────────────────────
        g.fillGradient(0, topH + 1, leftW, this.height, 0xFF0D1422, 0xFF080C15);
        g.fill(leftW, topH + 1, leftW + 1, this.height, 0x1438BDF8);

        int pcx = leftW / 2;
        // Uses the session user's name and the role index, so an unknown role shows as the first
        // entry.
        String myName = minecraft.getUser().getName();
        int ri = roleIndex(role);
        g.text(font, uib(myName), pcx - font.width(uib(myName)) / 2, topH + 12, 0xFFF8FAFC, false);
        pill(g, pcx, topH + 25, ROLE_TR[ri], ROLE_COLOR[ri]);

        // Önizleme zemini — karakterin altındaki ışık halkası
        int previewTop = topH + 42;
        int panelBot = this.height - 84;
        int fy = panelBot - 6;
        // Seven stacked strips, each 8 pixels narrower and a little thinner than the one before,
        // with alpha rising from 0x10 to 0x58, so the glow grows stronger toward the center.
        for (int i = 0; i < 7; i++) {
            int rr = (int) (leftW * 0.34f) - i * 8;
            g.fill(pcx - rr, fy - 2 + i / 2, pcx + rr, fy + 3 - i / 2, (0x10 + i * 0x0C) << 24 | 0x38BDF8);
        }
        g.fill(pcx - (int) (leftW * 0.30f), fy + 3, pcx + (int) (leftW * 0.30f), fy + 4, 0x6038BDF8);

        // Draws the widgets registered as renderable (pills, spinner, scroll bar); cards are
        // registered only for input and are drawn below.
        super.extractRenderState(g, mouseX, mouseY, a);

        // Kaydırma pürüzsüzleşsin (sürüklenirken çubuk direkt izlesin)
        if (!barDrag) scroll += (scrollTarget - scroll) * Math.min(1f, dt * 14f);
        // The easing above moves about 23% of the distance per frame at 60 fps and never quite
        // arrives, so the last 0.3 pixel is snapped.
        if (Math.abs(scrollTarget - scroll) < 0.3f) scroll = scrollTarget;
        // Placed every frame because scroll changes during easing.
        layoutCards();
        // ── Izgara (sınıra kırp) ──────────────────────────────────────────
        g.enableScissor(gx - 2, gy - 1, gx + gw + 2, gy + gh);
        // Drawing cards here, after layout, is what sets hovered before the preview below reads
        // it.
        for (Card c : cards) if (c.visible) c.extractRenderState(g, mouseX, mouseY, a);
        g.disableScissor();
        // Shade gradients at the top and bottom edges appear only when there is content above or
        // below.
        if (scroll > 1) g.fillGradient(gx - 2, gy, gx + gw + 2, gy + 10, 0xE0080C15, 0x00080C15);
        if (scroll < maxScroll() - 1) g.fillGradient(gx - 2, gy + gh - 12, gx + gw + 2, gy + gh, 0x00080C15, 0xE0080C15);

        // ── Canlı önizleme seçimi (hover edilen öğeyi anında giydir) ──────
        var preview = mine;
        // The hovered entry is put on top of the equipped set: an item fills its slot, a cape sets
        // the cape, and an empty card clears its slot or sets cape 0.
        if (hovered instanceof Item hi) preview = mine.with(hi.slot(), hi.id());
        else if (hovered instanceof Cape hc) preview = mine.withCape(hc.id());
        else if (hovered instanceof String s && s.startsWith("none:"))
            preview = s.endsWith(":cape") ? mine.withCape(0) : mine.with(s.substring(5), null);
        // Published for the rest of the mod each frame; onClose() and removed() clear it.
        CosmeticsClient.preview = preview;
        if (preview.cape() != null && preview.cape() > 0) CapeTextures.request(preview.cape());

        // The preview is drawn only when a player entity exists.
        if (minecraft.player != null) {
            int area = panelBot - previewTop;
            // Model size is the smaller of area/2.5 and leftW/3.1, but at least 28; for 480×270
            // that is min(114/2.5 = 45, 172/3.1 = 55) = 45.
            int eh = Math.max(28, Math.min((int) (area / 2.5f), (int) (leftW / 3.1f)));
            drawPlayer(g, minecraft.player, 1, topH + 2, leftW - 1, fy + 4, eh, yaw, mouseX, mouseY);
        }
        if (!dragging) txt(g, "⟲ sürükle: döndür", pcx - tw("⟲ sürükle: döndür") / 2, fy + 9, 0xFF334155);

        // ── Altta takılı özet (5 slot) ────────────────────────────────────
        int sy = this.height - 66;
        // Two summary cells per row with a 4-pixel gap; a 172-wide panel gives (172-20)/2 = 76
        // each.
        int sw2 = (leftW - 20) / 2;
        slot(g, 8, sy, sw2, "♛", label(preview.hat()), "hat");
        slot(g, 12 + sw2, sy, sw2, "❖", label(preview.back()), "back");
        slot(g, 8, sy + 20, sw2, "✦", label(preview.aura()), "aura");
        slot(g, 12 + sw2, sy + 20, sw2, "✿", label(preview.pet()), "pet");
        // The summary shows the previewed set, so it changes while a card is hovered; a cape id
        // not in the list reads as the server cape.
        var pc = preview.cape() == null ? null : findCape(preview.cape());
        slot(g, 8, sy + 40, sw2 * 2 + 4, "⚑",
                preview.cape() != null && preview.cape() == 0 ? "Pelerinsiz" : pc == null ? "Sunucu pelerini" : pc.name(), "cape");

        // ── Sağ başlık satırı ─────────────────────────────────────────────
        int ti = Math.max(0, Arrays.asList(TABS).indexOf(tab));
        // indexOf gives -1 for an unknown tab, which the max above turns into the first tab's
        // label.
        g.pose().pushMatrix();
        g.pose().translate(gx, topH + 10);
        g.pose().scale(1.25f, 1.25f);
        g.text(font, uib(TAB_LABELS[ti]), 0, 0, 0xFFF8FAFC, false);
        g.pose().popMatrix();
        // Counts real entries only: the empty card is taken off when it is in the list. Before
        // loading the count is 0.
        int total = loaded ? currentList().size() - (search == null || search.isBlank() ? 1 : 0) : 0;
        txt(g, total + " öğe", gx + (int) (font.width(uib(TAB_LABELS[ti])) * 1.25f) + 8, topH + 13, 0xFF475569);

        // Arama: yuvarlak kapsüllü kutu (aktif durumu kenar rengiyle, alt çizgi yok)
        int fx = searchBox.getX() - 6, fw = searchBox.getWidth() + 10;
        // The frame's outline brightens while the box has focus.
        round(g, fx, topH + 7, fw, 18, 0xFF111827, 0xFF0F172A);
        roundOutline(g, fx, topH + 7, fw, 18, searchBox.isFocused() ? 0xC038BDF8 : 0x30FFFFFF);
        // Drawn after its background because it was added with addWidget and has no border of its
        // own.
        searchBox.extractRenderState(g, mouseX, mouseY, a);

        // Shows 0 to 3 dots, adding one every 300 ms, in a 1.2 s cycle.
        if (!loaded) ctxt(g, "Yükleniyor" + ".".repeat((int) ((now / 300) % 4)), gx + gw / 2, gy + gh / 2 - 4, 0xFF64748B);
        else if (currentList().isEmpty()) ctxt(g, "Sonuç yok — aramayı veya filtreyi değiştir", gx + gw / 2, gy + gh / 2 - 4, 0xFF475569);

        // Toast
        long age = now - toastAt;
        // A toast lives 3.5 s from toastAt; an empty message is never shown.
        if (!toast.isEmpty() && age < 3500) {
            // Alpha rises over the first 200 ms, stays at 1, then falls over the last 500 ms; at
            // 3250 ms it is 0.5, so the background alpha is 235*0.5 = 117.
            float al = age < 200 ? age / 200f : age > 3000 ? (3500 - age) / 500f : 1f;
            int w = tw(toast) + 20;
            // During the fade-in the toast also slides up from 6 pixels lower; at 100 ms it is
            // still 3 pixels down.
            int x = gx + gw / 2 - w / 2, y = this.height - 46 - (int) ((1f - Math.min(1f, age / 200f)) * 6f);
            round(g, x, y, w, 18, withAlpha(0x111827, (int) (235 * al)), withAlpha(0x0B1220, (int) (235 * al)));
            roundOutline(g, x, y, w, 18, withAlpha(toastColor, (int) (200 * al)));
            txt(g, toast, x + 10, y + 5, withAlpha(toastColor, (int) (255 * al)));
        }
    }

    // ── animasyonlu aura ikonu (dönen parçacık bulutu) ─────────────────────────
    private void auraIcon(GuiGraphicsExtractor g, int cx, int cy, int maxR, int col, boolean hot) {
        // Phase in radians: it advances by 1 every 700 ms, or every 350 ms while the card is
        // hovered.
        double t = (System.currentTimeMillis() / (hot ? 350.0 : 700.0));
        int rgb = col & 0xFFFFFF;
        // yumuşak glow — küçük şeffaf dikdörtgenler (GUI bloom; blur/post yok)
        for (int i = 4; i >= 1; i--) {
            // Four flattened layers from 4/5 down to 1/5 of maxR, each a third as tall as it is
            // wide; the low alpha piles up toward the center.
            int s = maxR * i / 5;
            g.fill(cx - s, cy - s / 3, cx + s, cy + s / 3, withAlpha(rgb, 16));
        }
        // yörüngede dönen parıltılar
        for (int i = 0; i < 10; i++) {
            // Ten sparks evenly spaced 36 degrees apart on one turning phase.
            double a = t + i * Math.PI * 2 / 10;
            int x = cx + (int) (Math.cos(a) * maxR * 0.8);
            // An ellipse 0.8·maxR wide and 0.35·maxR tall, plus a bob of up to 3 pixels that has
            // its own phase per spark.
            int y = cy + (int) (Math.sin(a) * maxR * 0.35) - (int) (Math.sin(t * 2 + i) * 3);
            // Sparks with positive sine sit on the lower half of the ellipse (screen y grows
            // downward) and are drawn larger.
            int s = Math.sin(a) > 0 ? 2 : 1;
            g.fill(x - s - 1, y - s - 1, x + s + 1, y + s + 1, withAlpha(rgb, 64));
            g.fill(x - s, y - s, x + s, y + s, withAlpha(rgb, 255));
        }
        // merkez ışık
        g.fill(cx - 2, cy - 2, cx + 2, cy + 2, withAlpha(0xFFFFFF, 192));
    }

    // ── çizim yardımcıları ─────────────────────────────────────────────────────

    /** Dönüş destekli varlık çizimi; yansıma başarısız olursa fareyi izleyen vanilla çizime döner. */
    private static Method extractState;

    /**
     * Turns the model with the given yaw by calling InventoryScreen's private static
     * extractRenderState(LivingEntity) through reflection. Any failure falls back to the standard
     * mouse-following render.
     */
    private void drawPlayer(GuiGraphicsExtractor g, LivingEntity pl,
                            int x0, int y0, int x1, int y1, int size, float yaw, int mx, int my) {
        try {
            // The Method is cached in a static field once the lookup and setAccessible have
            // succeeded.
            if (extractState == null) {
                extractState = InventoryScreen.class.getDeclaredMethod("extractRenderState", LivingEntity.class);
                extractState.setAccessible(true);
            }
            // A static method, so the target passed to invoke is null; the cast fails into the
            // catch below if the type does not match.
            var state = (EntityRenderState) extractState.invoke(null, pl);
            if (state instanceof LivingEntityRenderState ls) {
                // Ölçekli olasılığa karşı önce normalize et
                float s = ls.scale;
                // The body faces the viewer (180) plus the spin, and head yaw and pitch are zeroed
                // so the head stays straight.
                ls.bodyRot = 180f + yaw;
                ls.yRot = 0f;
                ls.xRot = 0f;
                // Dividing the bounding box by the entity's scale and setting scale to 1 draws
                // every player at the same size, whatever their scale.
                ls.boundingBoxWidth /= s;
                ls.boundingBoxHeight /= s;
                ls.scale = 1f;
            }
            // An 8-degree downward tilt. rot flips the model upright with a half turn about Z,
            // then applies that tilt.
            var pitch = new Quaternionf().rotateX((float) Math.toRadians(-8));
            var rot = new Quaternionf().rotateZ((float) Math.PI).mul(pitch);
            // The translation lifts the model by half its box height plus 1/16, so it is centered
            // vertically in the given frame.
            g.entity(state, size,
                    new Vector3f(0f, state.boundingBoxHeight / 2f + 0.0625f, 0f), rot, pitch, x0, y0, x1, y1);
        } catch (Throwable t) {
            // The key is fixed, so a failure that repeats every frame is reported through warnOnce
            // under a single key.
            CosmeticsClient.warnOnce("preview-rotate", t);
            InventoryScreen.extractEntityInInventoryFollowsMouse(g, x0, y0, x1, y1, size, 0.0625f, mx, my, pl);
        }
    }

    /**
     * One summary cell; the cell whose key matches the current tab is highlighted.
     */
    private void slot(GuiGraphicsExtractor g, int x, int y, int w, String glyph, String value, String key) {
        boolean act = key.equals(tab);
        round(g, x, y, w, 17, act ? 0xFF0C2A3E : 0xFF111827, act ? 0xFF0A2233 : 0xFF0D1320);
        roundOutline(g, x, y, w, 17, act ? 0x8038BDF8 : 0x18FFFFFF);
        txt(g, glyph, x + 6, y + 5, act ? ACCENT : 0xFF64748B);
        // The value text gets the width left after the glyph, and "—" (empty) is drawn dimmer.
        txt(g, ellipsize(value, w - 22), x + 18, y + 5, value.equals("—") ? 0xFF475569 : 0xFFCBD5E1);
    }

    /**
     * Turns an item id into its catalog name; an id missing from the catalog is shown as the raw
     * id.
     */
    private String label(String id) {
        if (id == null) return "—";
        var it = find(id);
        return it == null ? id : it.name();
    }

    /**
     * A centered badge sized to its text plus 12 pixels, filled with translucent shades of its own
     * color.
     */
    private void pill(GuiGraphicsExtractor g, int cx, int y, String s, int col) {
        int w = tw(s) + 12;
        round(g, cx - w / 2, y, w, 12, withAlpha(col, 48), withAlpha(col, 32));
        ctxt(g, s, cx, y + 2, col);
    }

    /**
     * Restarts the 3.5 s display timer, so a new message replaces the current one at once.
     */
    private void toast(String msg, int col) {
        toast = msg;
        toastColor = col;
        toastAt = System.currentTimeMillis();
    }

    /**
     * Cuts one character at a time until the text plus "…" fits, keeping at least one character.
     */
    private String ellipsize(String s, int maxW) {
        if (s == null) return "";
        if (tw(s) <= maxW) return s;
        while (s.length() > 1 && tw(s + "…") > maxW) s = s.substring(0, s.length() - 1);
        return s + "…";
    }

    // ── Yardımcılar ────────────────────────────────────────────────────────────

    private Item find(String id) {
        // Linear search by id; returns null for an unknown id or an empty catalog.
        for (Item it : items) if (it.id().equals(id)) return it;
        return null;
    }

    /**
     * Cape ids are compared as ints, so callers passing an Integer must make sure it is not null.
     */
    private Cape findCape(int id) {
        for (Cape c : capes) if (c.id() == id) return c;
        return null;
    }

    /**
     * Unknown, null and "ALL" all map to rank 0, so an item with no usable minRole is open to
     * everyone.
     */
    private static int roleIndex(String r) {
        if (r == null || r.equals("ALL")) return 0;
        for (int i = 0; i < ROLES.length; i++) if (ROLES[i].equalsIgnoreCase(r)) return i;
        return 0;
    }

    /**
     * Unlocked when the player's rank is at least the item's; for example a MOD (2) can use a
     * DESIGNER (1) item but not an ADMIN (3) one.
     */
    private boolean unlocked(Item it) {
        return roleIndex(role) >= roleIndex(it.minRole());
    }

    /**
     * Any failure, including a null string, gives the fallback color.
     */
    private static int parseColor(String hex) {
        try {
            // "#FF8800" parses to 0xFF8800 and is forced opaque: 0xFFFF8800. Eight hex digits
            // above 7FFFFFFF overflow parseInt and take the fallback.
            return 0xFF000000 | Integer.parseInt(hex.replace("#", ""), 16);
        } catch (Throwable t) {
            return 0xFF64748B;
        }
    }

    private static String nz(String s, String d) {
        return s != null ? s : d;
    }

    /**
     * Alpha is clamped to 0..255 before shifting; withAlpha(0x111827, 117) gives 0x75111827.
     */
    private static int withAlpha(int rgb, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * Only the four item slots are read here; capes are compared through mine.cape() directly.
     */
    private String slotValue(String slot) {
        return switch (slot) {
            case "hat" -> mine.hat();
            case "back" -> mine.back();
            case "aura" -> mine.aura();
            case "pet" -> mine.pet();
            default -> null;
        };
    }

    // ── Arayüz metinleri için mod içi yazı tipleri ────────────────────────────
    static final FontDescription UI_FONT = new FontDescription.Resource(
            Identifier.fromNamespaceAndPath("peltevia_menu", "ui"));
    /**
     * Bold face from the same mod namespace, used for names and headings through uib().
     */
    static final FontDescription UI_BOLD = new FontDescription.Resource(
            Identifier.fromNamespaceAndPath("peltevia_menu", "ui_bold"));

    /**
     * A null string becomes empty text, so callers need no null checks.
     */
    static Component ui(String s) {
        return Component.literal(s == null ? "" : s).withStyle(st -> st.withFont(UI_FONT));
    }

    static Component uib(String s) {
        return Component.literal(s == null ? "" : s).withStyle(st -> st.withFont(UI_BOLD));
    }

    /**
     * Measures text in the UI font; use it for anything drawn with txt() or ctxt(), since other
     * fonts give other widths.
     */
    int tw(String s) {
        return font.width(ui(s));
    }

    void txt(GuiGraphicsExtractor g, String s, int x, int y, int col) {
        g.text(font, ui(s), x, y, col, false);
    }

    /**
     * Centers on cx using the same font width as the drawn text.
     */
    void ctxt(GuiGraphicsExtractor g, String s, int cx, int y, int col) {
        g.text(font, ui(s), cx - tw(s) / 2, y, col, false);
    }

    /** Yuvarlak köşeli dikdörtgen (fillGradient köşesi açık kalır; köşeleri basamakla maskeliyoruz). */
    static void round(GuiGraphicsExtractor g, int x, int y, int w, int h, int top, int bottom) {
        // Corner radius is at most 3 and at most half of the shorter side; a 4-pixel-wide bar gets
        // r = 2.
        int r = Math.min(3, Math.min(w, h) / 2);
        // With r = 3 the top and bottom rows are inset 3, 1 and 1 pixels. Smaller radii use r - i
        // instead.
        int[] inset = {3, 1, 1};
        for (int i = 0; i < r; i++) {
            int ins = r == 3 ? inset[i] : r - i;
            g.fill(x + ins, y + i, x + w - ins, y + i + 1, top);
            g.fill(x + ins, y + h - 1 - i, x + w - ins, y + h - i, bottom);
        }
        // The middle band carries the gradient; the stepped edge rows above use the flat top and
        // bottom colors.
        g.fillGradient(x, y + r, x + w, y + h - r, top, bottom);
    }

    /** Yuvarlatılmış dikdörtgen çerçevesi (basamak köşe). */
    static void roundOutline(GuiGraphicsExtractor g, int x, int y, int w, int h, int c) {
        // The straight edges stop 3 pixels short of each corner; the eight small fills after them
        // draw the stepped corners.
        g.fill(x + 3, y, x + w - 3, y + 1, c);
        g.fill(x + 3, y + h - 1, x + w - 3, y + h, c);
        g.fill(x, y + 3, x + 1, y + h - 3, c);
        g.fill(x + w - 1, y + 3, x + w, y + h - 3, c);
        g.fill(x + 1, y + 1, x + 3, y + 2, c);
        g.fill(x + 1, y + 2, x + 2, y + 3, c);
        g.fill(x + w - 3, y + 1, x + w - 1, y + 2, c);
        g.fill(x + w - 2, y + 2, x + w - 1, y + 3, c);
        g.fill(x + 1, y + h - 2, x + 3, y + h - 1, c);
        g.fill(x + 1, y + h - 3, x + 2, y + h - 2, c);
        g.fill(x + w - 3, y + h - 2, x + w - 1, y + h - 1, c);
        g.fill(x + w - 2, y + h - 3, x + w - 1, y + h - 2, c);
    }

    // ── Bileşenler ────────────────────────────────────────────────────────────

    /** Üst bant hapı — hover ve seçili durum renkle gösterilir. */
    private class Pill extends Button {
        /**
         * Fixed at construction; the screen rebuilds pills to change it.
         */
        private final boolean selected;
        private final String label;

        /**
         * The plain label is kept apart from the message Component so it can be drawn and measured
         * in the UI font.
         */
        Pill(int x, int y, int w, int h, String msg, boolean sel, Button.OnPress p) {
            super(x, y, w, h, Component.literal(msg), p, DEFAULT_NARRATION);
            this.label = msg;
            this.selected = sel;
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor g, int mx, int my, float a) {
            int x = getX(), y = getY(), w = getWidth(), h = getHeight();
            boolean hot = isHoveredOrFocused();
            if (selected) round(g, x, y, w, h, 0xFF0EA5E9, 0xFF0369A1);
            else round(g, x, y, w, h, hot ? 0xFF1E293B : 0xFF131B2B, hot ? 0xFF172033 : 0xFF0F1624);
            roundOutline(g, x, y, w, h, selected ? 0x9038BDF8 : hot ? 0x5038BDF8 : 0x14FFFFFF);
            // Text is centered vertically on an 8-pixel line height.
            ctxt(g, label, x + w / 2, y + (h - 8) / 2, selected ? 0xFFFFFFFF : hot ? 0xFFF1F5F9 : 0xFF94A3B8);
        }
    }

    /** Izgara kartı — hover'da hafif kalkış, rol renk şeridi, kilit/kuşanıldı rozetleri. */
    private class Card extends Button {
        /**
         * Decides both how the card draws and what a press does.
         */
        private final Object entry; // Item | Cape | String("none:slot" / "none:cape")
        /**
         * 0..1 hover amount; it moves a quarter of the way toward its target each frame, for the
         * lift and the glow.
         */
        private float hoverAnim;
        /**
         * Position inside the grid, independent of scroll; layoutCards() turns it into a y on
         * screen.
         */
        final int baseY;

        Card(int x, int y, int w, int h, Object entry) {
            // The first y already includes gy, so a card sits in the right place before
            // layoutCards() runs.
            super(x, gy + y, w, h, Component.empty(), b -> {}, DEFAULT_NARRATION);
            this.entry = entry;
            this.baseY = y;
        }

        @Override
        public boolean isMouseOver(double mx, double my) {
            // Clicks only count inside the grid band, so the clipped-off part of a half-visible
            // card does not react.
            return visible && my >= gy && my < gy + gh && super.isMouseOver(mx, my);
        }

        @Override
        public void onPress(InputWithModifiers input) {
            // Dropped while a request is pending, matching the guards in equip() and selectCape().
            if (busy) return;
            if (entry instanceof String key) {
                // Strips the five-character "none:" prefix to get the slot key.
                String slot = key.substring(5);
                if (slot.equals("cape")) selectCape(0);
                else equip(slot, null);
            } else if (entry instanceof Item it) {
                // Locked items show the required rank and send no request.
                if (!unlocked(it)) { toast("🔒 " + it.name() + " — en az " + ROLE_TR[roleIndex(it.minRole())] + " rütbesi gerekli", 0xFFFBBF24); return; }
                equip(it.slot(), it.id());
            } else if (entry instanceof Cape c) {
                if (!c.unlocked()) { toast("🔒 " + c.name() + " — en az " + ROLE_TR[roleIndex(c.reqRole())] + " rütbesi gerekli", 0xFFFBBF24); return; }
                selectCape(c.id());
            }
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor g, int mx, int my, float a) {
            int x = getX(), y = getY(), w = getWidth(), h = getHeight();
            // Hover also requires the cursor to be inside the grid band and no bar drag in
            // progress.
            boolean hot = isHovered() && my >= gy && my < gy + gh && !barDrag;
            // Written during drawing; the render method reads it right after the card loop.
            if (hot) hovered = entry;
            hoverAnim += ((hot ? 1f : 0f) - hoverAnim) * 0.25f;

            String name;
            boolean equipped, locked;
            int rarityIdx = -1, col = 0xFF334155;
            String tierLabel;
            if (entry instanceof Item it) {
                // Equipped when the item's id equals the one held in its slot.
                equipped = it.id().equals(slotValue(it.slot()));
                locked = !unlocked(it);
                name = it.name();
                rarityIdx = roleIndex(it.minRole());
                col = it.color();
                tierLabel = RARITY[rarityIdx];
            } else if (entry instanceof Cape c) {
                // Compared as ints after the null check on the boxed cape id.
                equipped = mine.cape() != null && mine.cape() == c.id();
                locked = !c.unlocked();
                name = c.name();
                rarityIdx = roleIndex(c.reqRole());
                tierLabel = rarityIdx == 0 ? "Herkese açık" : ROLE_TR[rarityIdx] + " özel";
            } else {
                String slot = ((String) entry).substring(5);
                // The empty cape card is equipped only for id 0; null (the server cape) does not
                // count. An empty item card is equipped when its slot holds nothing.
                equipped = slot.equals("cape") ? mine.cape() != null && mine.cape() == 0 : slotValue(slot) == null;
                locked = false;
                name = slot.equals("cape") ? "Pelerinsiz" : "Hiçbiri";
                tierLabel = "Boş bırak";
            }
            // Rol rengi: şerit, alt yazı ve hover çerçevesi için
            int tint = rarityIdx < 0 ? 0xFF475569 : ROLE_COLOR[rarityIdx];

            // Gövde — hover'da hafif yukarı kayma
            int lift = Math.round(hoverAnim * 2f);
            // Lifts up to 2 pixels as hoverAnim nears 1.
            int dy = y - lift;
            round(g, x, dy, w, h, hot ? 0xFF182133 : 0xFF121A28, hot ? 0xFF111827 : 0xFF0D1420);
            // The bottom 30 pixels hold the name and tier lines; everything above is the picture
            // area.
            int iconH = h - 30;
            // rol rengi — aşağı doğru belirginleşen degrade
            g.fillGradient(x + 1, dy + 1, x + w - 1, dy + iconH, withAlpha(tint, 0), withAlpha(tint, 34 + (int) (34 * hoverAnim)));
            // A thin rule between the picture and the footer in the tint color.
            g.fill(x + 6, dy + iconH, x + w - 6, dy + iconH + 1, withAlpha(tint, 64));

            // Önizleme — ızgaradan taşan kartlarda çizilmez (aura hariç)
            int pad = 4;
            int px0 = x + pad, py0 = dy + pad, px1 = x + w - pad, py1 = dy + iconH - 2;
            // Pictures are drawn only when fully inside the grid band; the aura icon is the one
            // exception.
            boolean onScreen = py0 >= gy && py1 <= gy + gh;
            if (entry instanceof Item it) {
                // Mob-pet drawing errors are caught per item id, so one failing pet does not stop
                // the rest of the grid.
                if (onScreen || it.slot().equals("aura")) {
                    if (it.slot().equals("aura")) { // animasyonlu parçacık bulutu
                        auraIcon(g, (px0 + px1) / 2, (py0 + py1) / 2, Math.min(px1 - px0, py1 - py0) / 2 - 2, col, hot);
                    } else if (MobPets.has(it.id())) { // mob peti
                        try { MobPets.drawGui(g, it.id(), px0, py0, px1, py1, hot); }
                        catch (Throwable ex) { CosmeticsClient.warnOnce("petgui-" + it.id(), ex); }
                    } else { // hazır küçük resim
                        CosmeticThumbs.draw(g, it.id(), px0, py0, px1, py1, hot);
                    }
                }
            } else if (entry instanceof Cape c) {
                // Pelerinin ön yüzü (10x16 bölge), doku boyutuna göre ölçeklenir
                Identifier tex = CapeTextures.current(c.id());
                int[] dim = CapeTextures.size(c.id());
                // The front is drawn at a 10:16 ratio, capped at 56 pixels tall; with ch 109 the
                // area allows 69, so ph = 56 and pw = 35.
                int ph = Math.min(py1 - py0 - 4, 56), pw = Math.round(ph * 10f / 16f), cx = (px0 + px1) / 2, cy = (py0 + py1) / 2;
                int cx0 = cx - pw / 2, cy0 = cy - ph / 2;
                if (onScreen) {
                    if (tex != null && dim != null) {
                        // Scales the 64-wide texture layout; a 128-wide texture gives k = 2, so
                        // the front region starts at 2,2 and spans 20×32.
                        float k = dim[0] / 64f;
                        g.fill(cx0 - 1, cy0 - 1, cx0 + pw + 1, cy0 + ph + 1, 0x60000000);
                        // Draws the region scaled to pw by ph, using the texture's full size for
                        // the UV math.
                        g.blit(RenderPipelines.GUI_TEXTURED, tex, cx0, cy0, 1f * k, 1f * k, pw, ph, Math.round(10f * k), Math.round(16f * k), dim[0], dim[1]);
                    } else {
                        // Asks for the texture again while it is missing and shows an ellipsis
                        // meanwhile.
                        CapeTextures.request(c.id());
                        ctxt(g, "…", (px0 + px1) / 2, (py0 + py1) / 2 - 4, 0xFF475569);
                    }
                }
                // The badge is drawn even when the picture itself was skipped.
                if (c.animated()) {
                    // "CANLI" rozeti: sol-üst köşede küçük pill
                    round(g, x + 5, dy + 5, tw("CANLI") + 8, 11, 0xC07C3AED, 0xC05B21B6);
                    txt(g, "CANLI", x + 9, dy + 7, 0xFFF3E8FF);
                }
            } else {
                // Yok — boş simgesi
                ctxt(g, "∅", (px0 + px1) / 2, (py0 + py1) / 2 - 4, 0xFF475569);
            }

            // Altbilgi
            g.text(font, uib(ellipsize(name, w - 12)), x + 6, dy + iconH + 5, locked ? 0xFF64748B : 0xFFF1F5F9, false);
            // Only the empty card has rarityIdx below 0, so it always shows "Boş bırak".
            txt(g, rarityIdx < 0 ? "Boş bırak" : tierLabel, x + 6, dy + iconH + 16, withAlpha(tint, locked ? 0x90 : 0xFF));

            // Kilitli perde
            if (locked) {
                // The locked veil covers only the picture area, leaving the name readable.
                round(g, x + 1, dy + 1, w - 2, iconH - 1, 0x99060A12, 0x99060A12);
                String lk = "🔒 " + ROLE_TR[Math.max(0, rarityIdx)];
                int lw = tw(lk) + 10;
                round(g, x + w / 2 - lw / 2, dy + iconH / 2 - 6, lw, 13, 0xE0000000, 0xE0000000);
                ctxt(g, lk, x + w / 2, dy + iconH / 2 - 3, tint);
            }
            // Kuşanıldı rozeti
            if (equipped) {
                // Badge width comes from the measured text, so it stays anchored to the right
                // edge.
                int ew = tw("✔ Kuşanıldı") + 10;
                round(g, x + w - ew - 4, dy + 4, ew, 12, 0xE016A34A, 0xE0137F3B);
                txt(g, "✔ Kuşanıldı", x + w - ew + 1, dy + 6, 0xFFF0FDF4);
            }
            // The outline's priority is equipped first, then hover in the tint color, then a faint
            // default.
            roundOutline(g, x, dy, w, h, equipped ? 0xC022C55E : hot ? withAlpha(tint, 0xE0) : 0x16FFFFFF);
        }
    }
}
