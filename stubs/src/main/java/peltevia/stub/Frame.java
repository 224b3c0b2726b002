package peltevia.stub;

import java.awt.AlphaComposite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game's renderer on the GUI side: one software frame (a BufferedImage of the
 * scaled window) that both the 1.16 and the 26.x drawing calls paint into. Text uses AWT's default
 * font. What cannot be drawn in 2D (3D previews) is noted in {@link #log}.
 */
public final class Frame {
    public static final Font FONT = new Font(Font.DIALOG, Font.PLAIN, 8);
    private static final FontMetrics METRICS;
    static {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        METRICS = g.getFontMetrics(FONT);
        g.dispose();
    }

    public final BufferedImage image;
    public final List<String> log = new ArrayList<>();
    private final Graphics2D g;
    private final Deque<Shape> clips = new ArrayDeque<>();

    public Frame(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setColor(new java.awt.Color(0xFF20242C, true));
        g.fillRect(0, 0, width, height);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setComposite(AlphaComposite.SrcOver);
        g.setFont(FONT);
    }

    /**
     * Measures with AWT's Dialog font, so widths differ from the game's own bitmap font.
     */
    public static int width(String s) {
        return s == null ? 0 : METRICS.stringWidth(s);
    }

    public void fill(AffineTransform at, float x1, float y1, float x2, float y2, int argb) {
        g.setTransform(at);
        g.setColor(new java.awt.Color(argb, true));
        g.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    public void gradient(AffineTransform at, int x1, int y1, int x2, int y2, int top, int bottom) {
        int h = Math.max(1, y2 - y1);
        for (int i = 0; i < h; i++) {
            float t = h <= 1 ? 0 : i / (float) (h - 1);
            fill(at, x1, y1 + i, x2, y1 + i + 1, mix(top, bottom, t));
        }
    }

    private static int mix(int a, int b, float t) {
        int out = 0;
        for (int s = 0; s < 32; s += 8) {
            int ca = (a >>> s) & 0xFF, cb = (b >>> s) & 0xFF;
            out |= ((int) (ca + (cb - ca) * t) & 0xFF) << s;
        }
        return out;
    }

    public void text(AffineTransform at, String s, float x, float y, int argb, boolean shadow) {
        if (s == null) return;
        // A colour with no alpha byte is drawn opaque, as the game does.
        if ((argb & 0xFC000000) == 0) argb |= 0xFF000000;
        g.setTransform(at);
        if (shadow) {
            g.setColor(new java.awt.Color((argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2), true));
            g.drawString(s, x + 1, y + 1 + METRICS.getAscent());
        }
        g.setColor(new java.awt.Color(argb, true));
        g.drawString(s, x, y + METRICS.getAscent());
    }

    /** Draws a region of a texture image scaled to w x h. */
    public void blit(AffineTransform at, BufferedImage tex, int x, int y, int w, int h,
                     float u, float v, int regionW, int regionH, int texW, int texH) {
        if (tex == null) return;
        g.setTransform(at);
        float sx = tex.getWidth() / (float) texW, sy = tex.getHeight() / (float) texH;
        g.drawImage(tex, x, y, x + w, y + h, Math.round(u * sx), Math.round(v * sy),
                Math.round((u + regionW) * sx), Math.round((v + regionH) * sy), null);
    }

    public void outline(int x1, int y1, int x2, int y2, int argb) {
        g.setTransform(new AffineTransform());
        g.setColor(new java.awt.Color(argb, true));
        g.drawRect(x1, y1, Math.max(0, x2 - x1 - 1), Math.max(0, y2 - y1 - 1));
    }

    public void pushScissor(int x1, int y1, int x2, int y2) {
        clips.push(g.getClip() == null ? new Rectangle2D.Float(0, 0, image.getWidth(), image.getHeight()) : g.getClip());
        g.setTransform(new AffineTransform());
        g.setClip(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
    }

    public void popScissor() {
        g.setTransform(new AffineTransform());
        g.setClip(clips.isEmpty() ? null : clips.pop());
    }

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        ImageIO.write(image, "PNG", file);
    }
}
