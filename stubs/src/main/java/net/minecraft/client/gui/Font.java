package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

import peltevia.stub.Frame;

/** Stand-in for the 26.x font, measured with AWT's default font like the software frame. */
public class Font {
    public final int lineHeight = 9;

    public int width(String s) { return Frame.width(s); }

    public int width(FormattedText text) { return Frame.width(text.getString()); }

    public String plainSubstrByWidth(String s, int maxWidth) {
        int end = s.length();
        while (end > 0 && width(s.substring(0, end)) > maxWidth) end--;
        return s.substring(0, end);
    }

    public StringSplitter getSplitter() { return new StringSplitter(); }

    /** Stand-in for the 26.x line splitter: word wrapping by measured width. */
    public class StringSplitter {
        /**
         * Splits only at spaces and ignores the style, so a word wider than maxWidth keeps its own
         * overlong line, where the real splitter breaks inside it.
         */
        public List<FormattedText> splitLines(String text, int maxWidth, Style style) {
            List<FormattedText> lines = new ArrayList<>();
            StringBuilder line = new StringBuilder();
            for (String word : text.split(" ")) {
                String next = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && width(next) > maxWidth) {
                    lines.add(FormattedText.of(line.toString()));
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(next);
                }
            }
            if (line.length() > 0) lines.add(FormattedText.of(line.toString()));
            return lines;
        }
    }
}
