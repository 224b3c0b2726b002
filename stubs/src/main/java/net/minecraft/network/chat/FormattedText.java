package net.minecraft.network.chat;

/** Stand-in for the 26.x formatted text. */
public interface FormattedText {
    String getString();

    static FormattedText of(String s) {
        return () -> s;
    }
}
