package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Stand-in for the 26.x button: a click presses it; extractContents draws it. */
public class Button extends AbstractWidget {
    public interface OnPress { void onPress(Button button); }
    public interface CreateNarration { Component createNarrationMessage(Supplier<Component> message); }

    public static final CreateNarration DEFAULT_NARRATION = Supplier::get;

    protected final OnPress onPress;

    /**
     * The narration argument is ignored. extractContents draws a flat box and label in place of
     * the game's button sprite.
     */
    public Button(int x, int y, int w, int h, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, w, h, message);
        this.onPress = onPress;
    }

    public void onPress(InputWithModifiers input) {
        onPress.onPress(this);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        onPress(event);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        extractContents(g, mx, my, pt);
    }

    protected void extractContents(GuiGraphicsExtractor g, int mx, int my, float pt) {
        g.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), isHovered() ? 0xFF6B7280 : 0xFF4B5563);
        g.centeredText(new net.minecraft.client.gui.Font(), getMessage().getString(), getX() + getWidth() / 2, getY() + (getHeight() - 8) / 2, 0xFFFFFFFF);
    }

    @Override protected void updateWidgetNarration(NarrationElementOutput output) {}
}
