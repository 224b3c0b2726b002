package com.mojang.blaze3d.vertex;

/** Stand-in for the 1.16 vertex builder (pos, by its SRG name). */
public interface IVertexBuilder {
    IVertexBuilder func_225582_a_(double x, double y, double z);
}
