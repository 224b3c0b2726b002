package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Stand-in for the 26.x text box: a click focuses it, typed characters and backspace edit it. */
public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int w, int h, Component message) {
        super(x, y, w, h, message);
        this.font = font;
    }

    public void setMaxLength(int max) { this.maxLength = max; }
    public void setBordered(boolean bordered) { this.bordered = bordered; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public String getValue() { return value; }

    public void setValue(String v) {
        String next = v.length() > maxLength ? v.substring(0, maxLength) : v;
        if (next.equals(value)) return;
        value = next;
        if (responder != null) responder.accept(value);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setFocused(true);
    }

    @Override
    public boolean charTyped(char c) {
        if (!isFocused()) return false;
        // Any character goes on the end here. The game's box filters it and inserts it at the
        // cursor.
        setValue(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int key) {
        if (!isFocused() || key != KEY_BACKSPACE || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        if (bordered) g.fill(getX() - 1, getY() - 1, getX() + getWidth() + 1, getY() + getHeight() + 1, 0xFFA0A0A0);
        if (value.isEmpty() && hint != null) g.text(font, hint, getX(), getY() + (getHeight() - 8) / 2, 0xFF64748B, false);
        else g.text(font, value + (isFocused() ? "_" : ""), getX(), getY() + (getHeight() - 8) / 2, 0xFFE0E0E0);
    }

    @Override protected void updateWidgetNarration(NarrationElementOutput output) {}
}
