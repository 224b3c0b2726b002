package net.minecraft.util.text;

/** Stand-in for the 1.16 translated text component; the stand-in has no language files, so it reads as its key. */
public class TranslationTextComponent implements ITextComponent {
    private final String key;

    public TranslationTextComponent(String key) {
        this.key = key;
    }

    public String getKey() { return key; }

    @Override public String getString() { return key; }
    @Override public String toString() { return key; }
}
