package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;

import peltevia.stub.Frame;

/** Stand-in for the 1.16 GUI drawing helpers (fill, centred string), by their SRG names. */
public abstract class AbstractGui {
    public static void func_238467_a_(MatrixStack ms, int x1, int y1, int x2, int y2, int color) {
        Minecraft.getInstance().frame().fill(ms.affine(), x1, y1, x2, y2, color);
    }

    public static void func_238471_a_(MatrixStack ms, FontRenderer font, String text, int x, int y, int color) {
        // Centres with width / 2f, so for an odd width the text sits half a pixel off the real
        // helper, which divides the width as an int.
        Minecraft.getInstance().frame().text(ms.affine(), text, x - Frame.width(text) / 2f, y, color, true);
    }
}
