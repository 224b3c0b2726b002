package com.mojang.blaze3d.textures;

/** Stand-in for the 26.x texture filter modes. */
public enum FilterMode { NEAREST, LINEAR }
