package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;

import peltevia.stub.Frame;

/** Stand-in for the 1.16 font renderer, by its SRG names, drawing into the software frame. */
public class FontRenderer {
    public int func_78256_a(String s) { return Frame.width(s); }

    public int func_238405_a_(MatrixStack ms, String s, float x, float y, int color) {
        Minecraft.getInstance().frame().text(ms.affine(), s, x, y, color, true);
        return (int) x + Frame.width(s);
    }
}
