package net.minecraft.network.chat;

/** Stand-in for the 26.x text style: font and colour. */
public final class Style {
    public static final Style EMPTY = new Style(null, null);

    private final FontDescription font;
    private final Integer color;

    private Style(FontDescription font, Integer color) {
        this.font = font;
        this.color = color;
    }

    public Style withFont(FontDescription font) { return new Style(font, color); }
    public Style withColor(int rgb) { return new Style(font, rgb); }
    public FontDescription getFont() { return font; }
    /**
     * Returns a bare Integer here, while the game returns a TextColor.
     */
    public Integer getColor() { return color; }
}
