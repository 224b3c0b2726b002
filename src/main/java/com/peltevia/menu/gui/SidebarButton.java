/*
 * Draws a sidebar button with a vertical gradient fill, a one-pixel border, an optional accent
 * strip to the left of its box and centred text, picking colours from its Kind and from whether
 * the mouse is inside. The chainable setters only change flags that the draw method reads later.
 * setSplitRight also flips showLeftBar, so whichever of the two setters is called last decides the
 * strip. The overriding draw method works out hover from its own bounds, then calls
 * drawFlatButton, which paints rows from fillGradientSafe (coloured through lerp) under the
 * border.
 */
package com.peltevia.menu.gui;

import com.peltevia.menu.util.MinecraftUtil;
import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.ITextComponent;

/**
 * 侧边栏按钮
 */
public class SidebarButton extends Button {

    /**
     * DANGER selects the red palette for both the body and the accent strip; every other value,
     * NORMAL included, takes the else branch.
     */
    public enum Kind {
        NORMAL,
        DANGER
    }

    private final Kind kind;

    // 暂停菜单风格
    private boolean pauseStyle = false;

    // 是否显示左侧细竖条
    private boolean showLeftBar = true;

    // 右侧分隔样式
    private boolean splitRight = false;

    /**
     * Defaults the kind to NORMAL.
     */
    public SidebarButton(int x, int y, int w, int h, ITextComponent msg, IPressable onPress) {
        this(x, y, w, h, msg, onPress, Kind.NORMAL);
    }

    public SidebarButton(int x, int y, int w, int h, ITextComponent msg, IPressable onPress, Kind kind) {
        super(x, y, w, h, msg, onPress);
        this.kind = kind;
    }

    public SidebarButton setPauseStyle(boolean value) {
        this.pauseStyle = value;
        return this;
    }

    // 链式设置是否显示左侧细竖条
    public SidebarButton setShowLeftBar(boolean value) {
        this.showLeftBar = value;
        return this;
    }

    // 设置右侧分隔样式（同时把 showLeftBar 设为相反值）
    public SidebarButton setSplitRight(boolean value) {
        // Turning split on hides the left strip and turning it off shows it again, which undoes an
        // earlier setShowLeftBar(false); call setShowLeftBar afterwards to override it.
        this.splitRight = value;
        this.showLeftBar = !value;
        return this;
    }

    @Override
    public void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        int x = field_230690_l_;
        int y = field_230691_m_;
        int w = field_230688_j_;
        int h = field_230689_k_;

        // The hover area is the drawn area: a button at x=10 with w=100 covers mouseX 10 to 109.
        boolean hovered = mouseX >= x && mouseX < x + w
                && mouseY >= y && mouseY < y + h;

        // ====== 按类型与悬停状态选取颜色 ======
        int colTop, colBottom, colBorder, colText;

        // Colours are ARGB, and hovering raises the alpha byte, for example the NORMAL top goes
        // from 0x77 to 0xCC, while text becomes opaque white.
        if (kind == Kind.DANGER) {
            colTop    = hovered ? 0xCCDC2626 : 0x667F1D1D;
            colBottom = hovered ? 0xAA991B1B : 0x44450A0A;
            colBorder = hovered ? 0xFFEF4444 : 0x88F87171;
            colText   = hovered ? 0xFFFFFFFF : 0xFFFCA5A5;
        } else {
            colTop    = hovered ? 0xCC0284C7 : 0x771E293B;
            colBottom = hovered ? 0xAA0369A1 : 0x550F172A;
            colBorder = hovered ? 0xFF38BDF8 : 0x8838BDF8;
            colText   = hovered ? 0xFFFFFFFF : 0xFFE2E8F0;
        }

        drawFlatButton(matrixStack, x, y, w, h, colTop, colBottom, colBorder);

        // 左侧细竖线（仅 showLeftBar = true 时绘制）
        if (showLeftBar) {
            // Picks the same value as colBorder in each case, so the strip always matches the
            // border.
            int accentLeft = (kind == Kind.DANGER)
                    ? (hovered ? 0xFFEF4444 : 0x88F87171)
                    : (hovered ? 0xFF38BDF8 : 0x8838BDF8);
            // The strip is 3 pixels wide, from x-5 to x-2, so it lies outside the button's box and
            // its hover area, and it is inset 4 pixels top and bottom; when h is 8 or less, its
            // top reaches or passes its bottom.
            AbstractGui.func_238467_a_(matrixStack, x - 5, y + 4, x - 2, y + h - 4, accentLeft);
        }

        // 字体居中渲染
        FontRenderer font = MinecraftUtil.getInstance().field_71466_p;
        // Centred horizontally at x + w/2; the vertical offset treats text as 8 pixels tall, so
        // h=20 gives y+6, and h=21 also gives y+6 because of integer division.
        AbstractGui.func_238471_a_(
                matrixStack,
                font,
                func_230458_i_().getString(),
                x + w / 2,
                y + (h - 8) / 2,
                colText
        );
    }

    public static void drawFlatButton(MatrixStack matrixStack,
                                      int x, int y, int w, int h,
                                      int bgTop, int bgBottom, int borderColor) {
        // The gradient goes first so that the border strips cover its outer rows.
        fillGradientSafe(matrixStack, x, y, w, h, bgTop, bgBottom);

        int t = 1;
        AbstractGui.func_238467_a_(matrixStack, x, y, x + w, y + t, borderColor);
        AbstractGui.func_238467_a_(matrixStack, x, y + h - t, x + w, y + h, borderColor);
        // The left strip starts at y+t while the right starts at y; the corners overlap the top
        // and bottom strips either way.
        AbstractGui.func_238467_a_(matrixStack, x, y + t, x + t, y + h, borderColor);
        AbstractGui.func_238467_a_(matrixStack, x + w - t, y, x + w, y + h, borderColor);
    }

    private static void fillGradientSafe(MatrixStack matrixStack,
                                         int x, int y, int w, int h,
                                         int topColor, int bottomColor) {
        // Paints one 1-pixel row per unit of height; the max keeps at least one row, so a zero or
        // negative h still paints one row at y in topColor.
        int steps = Math.max(1, h);
        for (int i = 0; i < steps; i++) {
            // f runs from 0 to 1 inclusive, so the first row is exactly topColor and the last is
            // exactly bottomColor: h=3 gives f values 0, 0.5 and 1.
            float f = steps <= 1 ? 0f : (i / (float)(steps - 1));
            int c = lerp(topColor, bottomColor, f);
            AbstractGui.func_238467_a_(
                    matrixStack,
                    x, y + i, x + w, y + i + 1,
                    c
            );
        }
    }

    private static int lerp(int c1, int c2, float t) {
        // Splits each ARGB colour into four channels of 0 to 255.
        int a1 = (c1 >>> 24) & 0xFF;
        int r1 = (c1 >> 16) & 0xFF;
        int g1 = (c1 >> 8) & 0xFF;
        int b1 = c1 & 0xFF;

        int a2 = (c2 >>> 24) & 0xFF;
        int r2 = (c2 >> 16) & 0xFF;
        int g2 = (c2 >> 8) & 0xFF;
        int b2 = c2 & 0xFF;

        // Each channel is interpolated on its own and truncated toward zero: alpha 0xCC (204) to
        // 0xAA (170) at t=0.5 gives 187; for t in 0..1 every result stays within 0..255, so it
        // repacks without masking.
        int a = (int)(a1 + (a2 - a1) * t);
        int r = (int)(r1 + (r2 - r1) * t);
        int g = (int)(g1 + (g2 - g1) * t);
        int b = (int)(b1 + (b2 - b1) * t);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

}
