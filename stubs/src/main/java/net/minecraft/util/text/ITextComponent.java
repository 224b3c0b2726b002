package net.minecraft.util.text;

/** Stand-in for the 1.16 text component; the 26.x Component is a subtype of it. */
public interface ITextComponent {
    String getString();
}
