package com.peltevia.menu.util;

import java.lang.reflect.Method;

/**
 * Wraps an arbitrary graphics object and reaches its drawing methods only by name and parameter
 * count through reflection, so every call silently does nothing when no matching method exists or
 * the call throws.
 */
public class SafeGraphics {
    private final Object target;

    public SafeGraphics(Object target) {
        this.target = target;
    }

    public static SafeGraphics fromEvent(Object event) {
        if (event == null) return null;
        try {
            // Returns the first non-null result of a public zero-argument getGuiGraphics; a null
            // result keeps the search going, and a missing method or any thrown error yields null.
            for (Method m : event.getClass().getMethods()) {
                if (m.getName().equals("getGuiGraphics") && m.getParameterCount() == 0) {
                    Object obj = m.invoke(event);
                    if (obj != null) return new SafeGraphics(obj);
                }
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        if (target == null) return;
        try {
            // Only the first public fill with five parameters is tried; if its parameter types
            // reject the boxed ints, the exception ends the search and nothing is drawn.
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals("fill") && m.getParameterCount() == 5) {
                    m.invoke(target, minX, minY, maxX, maxY, color);
                    return;
                }
            }
        } catch (Throwable e) { }
    }

    public void fillGradient(int startX, int startY, int endX, int endY, int colorStart, int colorEnd) {
        if (target == null) return;
        try {
            for (Method m : target.getClass().getMethods()) {
                // Both a missing method and a failed call fall through to the solid fill below,
                // which uses colorStart only.
                if (m.getName().equals("fillGradient") && m.getParameterCount() == 6) {
                    m.invoke(target, startX, startY, endX, endY, colorStart, colorEnd);
                    return;
                }
            }
        } catch (Throwable e) { }
        // No gradient method available: fall back to a solid fill
        fill(startX, startY, endX, endY, colorStart);
    }

    public void drawCenteredString(Object font, String text, int x, int y, int color) {
        if (target == null || text == null || font == null) return;
        try {
            for (Method m : target.getClass().getMethods()) {
                // The check accepts any second parameter that can hold a String, such as String or
                // Object; a failure in this pass moves on to the next pass rather than returning.
                if (m.getName().equals("centeredText") && m.getParameterCount() == 5) {
                    Class<?> p1 = m.getParameterTypes()[1];
                    if (p1.isAssignableFrom(String.class)) {
                        m.invoke(target, font, text, x, y, color);
                        return;
                    }
                }
            }
        } catch (Throwable e) { }

        try {
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals("drawCenteredString") && m.getParameterCount() == 5) {
                    Class<?> p1 = m.getParameterTypes()[1];
                    if (p1.isAssignableFrom(String.class)) {
                        m.invoke(target, font, text, x, y, color);
                        return;
                    }
                }
            }
        } catch (Throwable e) { }

        // Last resort: measure the text and center it manually with a plain string draw
        try {
            int textW = 0;
            // If the font has no width(String) method, textW stays 0 and the text starts at x
            // instead of being centred.
            for (Method fm : font.getClass().getMethods()) {
                if (fm.getName().equals("width") && fm.getParameterCount() == 1 && fm.getParameterTypes()[0] == String.class) {
                    textW = (int) fm.invoke(font, text);
                    break;
                }
            }
            // Integer halving, e.g. x=100 with a width of 41 gives drawX = 100 - 20 = 80.
            int drawX = x - textW / 2;
            for (Method m : target.getClass().getMethods()) {
                if ((m.getName().equals("text") || m.getName().equals("drawString")) && m.getParameterCount() == 5) {
                    // Unlike the earlier passes, this one requires the second parameter to be
                    // exactly String.
                    if (m.getParameterTypes()[1] == String.class) {
                        m.invoke(target, font, text, drawX, y, color);
                        return;
                    }
                }
            }
        } catch (Throwable e) { }
    }

    public Object getRawGraphics() {
        return target;
    }

    public void drawFlatButton(int x, int y, int w, int h, int bgTop, int bgBottom, int border) {
        // The maximum coordinates are exclusive, so each edge below is one pixel thick: for w=20,
        // h=10 at (0,0) the top row is y 0..1, the bottom row y 9..10, the left column x 0..1 and
        // the right column x 19..20.
        fillGradient(x, y, x + w, y + h, bgTop, bgBottom);
        fill(x, y, x + w, y + 1, border);
        fill(x, y + h - 1, x + w, y + h, border);
        fill(x, y + 1, x + 1, y + h, border);
        fill(x + w - 1, y, x + w, y + h, border);
    }
}
