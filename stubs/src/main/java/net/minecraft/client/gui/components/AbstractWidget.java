package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for the 26.x widget. The 1.16 Widget is a subtype and keeps its bounds and flags in its
 * SRG fields, so everything here goes through the getters and shown()/enabled().
 */
public abstract class AbstractWidget {
    private int x, y, width, height;
    public boolean visible = true;
    public boolean active = true;
    protected boolean isHovered;
    private boolean focused;
    private final Component message;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setWidth(int width) { this.width = width; }
    public Component getMessage() { return message; }
    /** The label the launcher lists for this widget. */
    public String label() { return message == null ? "" : message.getString(); }
    public boolean shown() { return visible; }
    public boolean enabled() { return active; }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (!shown()) return;
        isHovered = mouseX >= getX() && mouseY >= getY() && mouseX < getX() + getWidth() && mouseY < getY() + getHeight();
        extractWidgetRenderState(g, mouseX, mouseY, partialTick);
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);

    protected abstract void updateWidgetNarration(NarrationElementOutput output);

    public boolean isHovered() { return isHovered; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }
    public boolean isHoveredOrFocused() { return isHovered || focused; }

    public boolean isMouseOver(double mx, double my) {
        return enabled() && shown() && mx >= getX() && my >= getY() && mx < getX() + getWidth() && my < getY() + getHeight();
    }

    public void onClick(MouseButtonEvent event, boolean doubleClick) {}
    protected void onDrag(MouseButtonEvent event, double dx, double dy) {}
    public void onRelease(MouseButtonEvent event) {}

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Plays no click sound, unlike the game's widget, which plays the button press sound on a
        // valid click.
        if (event.button() != 0 || !isMouseOver(event.x(), event.y())) return false;
        onClick(event, doubleClick);
        return true;
    }

    /**
     * Forwards a drag of any button, and mouseReleased a release of any button, where the game's
     * widget handles only the left one.
     */
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        onDrag(event, dx, dy);
        return true;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        onRelease(event);
        return true;
    }

    public boolean keyPressed(int key) { return false; }
    public boolean charTyped(char c) { return false; }
}
