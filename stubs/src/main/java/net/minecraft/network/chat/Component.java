package net.minecraft.network.chat;

import net.minecraft.util.text.ITextComponent;

/** Stand-in for the 26.x text component; a subtype of the 1.16 ITextComponent (the same vanilla type). */
public interface Component extends ITextComponent, FormattedText {
    Style getStyle();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, Style.EMPTY);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
