package net.minecraft.client.input;

/** Stand-in for a 26.x input that may carry modifier keys. */
public interface InputWithModifiers {
    /**
     * Always 0 here. The game's inputs report the modifier keys that are held.
     */
    default int modifiers() { return 0; }
}
