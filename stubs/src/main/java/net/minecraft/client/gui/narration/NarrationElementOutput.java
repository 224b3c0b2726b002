package net.minecraft.client.gui.narration;

/** Stand-in for the 26.x narration output; the stand-in has no narrator. */
public interface NarrationElementOutput {}
