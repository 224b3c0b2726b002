package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

/** Stand-in for the 26.x font reference of a text style. */
public interface FontDescription {
    record Resource(Identifier id) implements FontDescription {}
}
