package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

/** Stand-in for the 26.x mutable text component. */
public final class MutableComponent implements Component {
    private final String text;
    private Style style;

    MutableComponent(String text, Style style) {
        this.text = text;
        this.style = style;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override public Style getStyle() { return style; }
    @Override public String getString() { return text; }
    /**
     * Gives the plain text here, while the game's components print their structure.
     */
    @Override public String toString() { return text; }
}
