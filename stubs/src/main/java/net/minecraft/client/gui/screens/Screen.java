package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for the 26.x screen: its widgets (children, and those it draws), focus, dragging and
 * input. The 1.16 Screen is a subtype, so the game has one current screen of either generation.
 */
public abstract class Screen {
    public static final int KEY_ESCAPE = 256;

    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private AbstractWidget focused;
    private AbstractWidget dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() { return title; }

    /** Called by the game when the screen is shown or the window changes size. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected void rebuildWidgets() {
        clearWidgets();
        focused = null;
        init();
    }

    protected void clearWidgets() {
        children.clear();
        renderables.clear();
    }

    public <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    public <T extends AbstractWidget> T addWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public void removeWidget(AbstractWidget widget) {
        children.remove(widget);
        renderables.remove(widget);
        if (focused == widget) focused = null;
    }

    public List<AbstractWidget> children() { return children; }

    public void setFocused(AbstractWidget widget) {
        if (focused != null && focused != widget) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public AbstractWidget getFocused() { return focused; }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : new ArrayList<>(renderables)) w.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget w : new ArrayList<>(children)) {
            if (w.mouseClicked(event, doubleClick)) {
                setFocused(w);
                if (event.button() == 0) dragging = w;
                return true;
            }
        }
        setFocused(null);
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        return dragging != null && dragging.mouseDragged(event, dx, dy);
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        AbstractWidget d = dragging;
        dragging = null;
        return d != null && d.mouseReleased(event);
    }

    /**
     * Always false, where the game's screen passes the scroll to the child under the mouse.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double hAmount, double vAmount) {
        return false;
    }

    /**
     * Only Escape and the focused widget are handled here. The game's screen also moves focus with
     * Tab and the arrow keys.
     */
    public boolean keyPressed(int key) {
        if (key == KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(key);
    }

    public boolean charTyped(char c) {
        return focused != null && focused.charTyped(c);
    }

    public boolean shouldCloseOnEsc() { return true; }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public void removed() {}

    public boolean isPauseScreen() { return true; }
}
