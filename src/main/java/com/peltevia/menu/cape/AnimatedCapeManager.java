/*
 * Loads one GIF from the game directory as a sequence of registered textures with per-frame
 * delays, and returns the frame due at the current time. checkAndReload locates the file and
 * reloads it when the file or its modification time changes, or when no frames are held. loadGif
 * composes every frame onto a full canvas, registers each as a dynamic texture, and replaces the
 * shared lists only if at least one frame was registered. ensureInjected and injectAll put
 * AnimatedCapeLayer into the player renderers in place of their cape layers. Frame state is static
 * and read or changed under the class lock.
 */
package com.peltevia.menu.cape;

import com.peltevia.menu.PelteviaMenuMod;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.AbstractClientPlayerEntity;
import net.minecraft.client.renderer.entity.LivingRenderer;
import net.minecraft.client.renderer.entity.PlayerRenderer;
import net.minecraft.client.renderer.entity.layers.CapeLayer;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.util.ResourceLocation;

import org.w3c.dom.Node;

public class AnimatedCapeManager {
    /**
     * Parallel lists: delays.get(i) is the display time of frames.get(i) in milliseconds. Both are
     * always cleared and refilled together.
     */
    private static final List<ResourceLocation> frames = new ArrayList<>();
    private static final List<Integer> delays = new ArrayList<>();
    /**
     * Index of the frame being shown; lastFrameTime is when it last advanced.
     */
    private static int currentFrameIndex = 0;
    private static long lastFrameTime = 0;

    /**
     * The loaded file and its modification time tell checkAndReload when to reload; -1 means
     * nothing is loaded.
     */
    private static File activeGifFile = null;
    private static long lastFileModified = -1;
    private static long lastFileCheckTime = 0;

    /**
     * Returns the current animation ResourceLocation for Forge RenderType
     */
    public static synchronized ResourceLocation getCurrentCapeFrame(AbstractClientPlayerEntity player) {
        // Null makes AnimatedCapeLayer draw the vanilla cape. A single frame needs no timing.
        if (frames.isEmpty()) return null;
        if (frames.size() == 1) return frames.get(0);

        long now = System.currentTimeMillis();
        // The index is valid here because loadGif resets it to 0 whenever it swaps the lists.
        int delay = delays.get(currentFrameIndex);

        // At most one step per call, with no catching up. For example, with delays 100 and 50 and
        // the last advance at 0: a call at 120 moves to frame 1, a call at 160 stays, and a call
        // at 170 returns to frame 0.
        if (now - lastFrameTime >= delay) {
            currentFrameIndex = (currentFrameIndex + 1) % frames.size();
            lastFrameTime = now;
        }
        return frames.get(currentFrameIndex);
    }

    public static synchronized void checkAndReload() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) return;

        File gif = findGifFile(mc);
        if (gif == null) {
            // Clears only when a GIF was active. Resetting the time to -1 makes the same file load
            // again if it reappears.
            if (activeGifFile != null) {
                frames.clear();
                delays.clear();
                activeGifFile = null;
                lastFileModified = -1;
            }
            return;
        }

        long modified = gif.lastModified();
        // activeGifFile is set before loading, so a load that yields no frames is retried on every
        // later call through the isEmpty test.
        if (!gif.equals(activeGifFile) || modified != lastFileModified || frames.isEmpty()) {
            activeGifFile = gif;
            lastFileModified = modified;
            loadGif(mc, gif);
        }
    }

    /**
     * On any failure the previously loaded frames stay in place.
     */
    private static void loadGif(Minecraft mc, File gifFile) {
        ImageReader reader = null;
        try (ImageInputStream stream = ImageIO.createImageInputStream(gifFile)) {
            if (stream == null) return;

            Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
            if (!readers.hasNext()) return;

            reader = readers.next();
            reader.setInput(stream);

            // Passing true lets the reader scan the whole stream to count the frames.
            int numImages = reader.getNumImages(true);
            if (numImages <= 0) {
                reader.dispose();
                return;
            }

            List<ResourceLocation> newFrames = new ArrayList<>();
            List<Integer> newDelays = new ArrayList<>();
            int masterWidth = -1, masterHeight = -1;
            BufferedImage master = null;

            // Frames are drawn cumulatively onto a master canvas so partial GIF frames compose correctly
            for (int i = 0; i < numImages; i++) {
                BufferedImage raw = reader.read(i);
                IIOMetadataNode meta = tree(reader.getImageMetadata(i));
                IIOMetadataNode place = findNode(meta, "ImageDescriptor");
                // Offsets of this frame's rectangle inside the canvas, read from the native GIF
                // metadata.
                int left = Integer.parseInt(place.getAttribute("imageLeftPosition"));
                int top = Integer.parseInt(place.getAttribute("imageTopPosition"));

                // The canvas is the GIF's logical screen, widened where the first frame would not
                // fit. Every frame is drawn at its own offset over the previous ones.
                if (master == null) {
                    // Built once, from the first frame. A later frame that reaches past the canvas
                    // is clipped when drawn.
                    IIOMetadataNode screen = findNode(tree(reader.getStreamMetadata()), "LogicalScreenDescriptor");
                    masterWidth = Math.max(Integer.parseInt(screen.getAttribute("logicalScreenWidth")), left + raw.getWidth());
                    masterHeight = Math.max(Integer.parseInt(screen.getAttribute("logicalScreenHeight")), top + raw.getHeight());
                    master = new BufferedImage(masterWidth, masterHeight, BufferedImage.TYPE_INT_ARGB);
                }

                // Disposal decides what this frame's area holds for the next frame: the frame itself
                // (none, doNotDispose), nothing (restoreToBackgroundColor) or what was there before
                // it (restoreToPrevious).
                IIOMetadataNode gce = findNode(meta, "GraphicControlExtension");
                // A frame without a control extension is treated as "none", so it stays on the
                // canvas.
                String disposal = gce != null ? gce.getAttribute("disposalMethod") : "none";
                boolean restore = disposal.startsWith("restoreTo");
                // For restoreToBackgroundColor, under stays fully transparent. For
                // restoreToPrevious, it is filled with the canvas area the frame is about to
                // cover.
                BufferedImage under = restore ? new BufferedImage(raw.getWidth(), raw.getHeight(), BufferedImage.TYPE_INT_ARGB) : null;
                if (disposal.equals("restoreToPrevious")) {
                    Graphics2D u = under.createGraphics();
                    u.drawImage(master, -left, -top, null);
                    u.dispose();
                }

                // Default source-over drawing: transparent pixels of the frame let the earlier
                // frames show through.
                Graphics2D g = master.createGraphics();
                g.drawImage(raw, left, top, null);
                g.dispose();

                // A separate copy, so the disposal step below cannot change the image that gets
                // registered.
                BufferedImage frameCopy = new BufferedImage(masterWidth, masterHeight, BufferedImage.TYPE_INT_ARGB);
                Graphics2D gCopy = frameCopy.createGraphics();
                gCopy.drawImage(master, 0, 0, null);
                gCopy.dispose();

                if (restore) {
                    Graphics2D d = master.createGraphics();
                    // Src replaces alpha as well, so a transparent under clears the area;
                    // source-over would leave the frame visible.
                    d.setComposite(AlphaComposite.Src);
                    d.drawImage(under, left, top, null);
                    d.dispose();
                }

                // If a frame fails to register, its delay is skipped too, so the two lists stay
                // aligned.
                ResourceLocation id = registerFrame(mc, frameCopy, i);
                if (id != null) {
                    newFrames.add(id);
                    newDelays.add(getFrameDelay(reader, i));
                }
            }

            reader.dispose();
            // The swap runs under the lock held by checkAndReload, so getCurrentCapeFrame never
            // sees half-filled lists.
            if (!newFrames.isEmpty()) {
                frames.clear();
                delays.clear();
                frames.addAll(newFrames);
                delays.addAll(newDelays);
                currentFrameIndex = 0;
                lastFrameTime = System.currentTimeMillis();
                PelteviaMenuMod.LOGGER.info("PELTEVIA Forge: Animasyonlu pelerin yuklendi ({} kare): {}", newFrames.size(), gifFile.getName());
            }

        } catch (Throwable t) {
            // The stream is closed by the try block; only the reader needs explicit disposal here.
            if (reader != null) reader.dispose();
            PelteviaMenuMod.LOGGER.error("PELTEVIA Forge: Pelerin GIF yukleme hatasi: ", t);
        }
    }

    /** The metadata in its native GIF tree. */
    private static IIOMetadataNode tree(IIOMetadata md) {
        // The native format is what exposes the GIF node names such as ImageDescriptor and
        // GraphicControlExtension.
        return (IIOMetadataNode) md.getAsTree(md.getNativeMetadataFormatName());
    }

    private static int getFrameDelay(ImageReader reader, int idx) {
        try {
            IIOMetadataNode gce = findNode(tree(reader.getImageMetadata(idx)), "GraphicControlExtension");
            if (gce != null && gce.hasAttribute("delayTime")) {
                // delayTime is in hundredths of a second
                int delay = Integer.parseInt(gce.getAttribute("delayTime")) * 10;
                return Math.max(delay, 20);
            }
        } catch (Throwable ignored) {}
        return 100;
    }

    /**
     * Depth-first and case-insensitive; returns the first match in document order, or null for a
     * null root or no match.
     */
    private static IIOMetadataNode findNode(IIOMetadataNode root, String name) {
        if (root == null) return null;
        for (int i = 0; i < root.getLength(); i++) {
            Node node = root.item(i);
            if (node instanceof IIOMetadataNode) {
                IIOMetadataNode elem = (IIOMetadataNode) node;
                if (elem.getNodeName().equalsIgnoreCase(name)) return elem;
                IIOMetadataNode child = findNode(elem, name);
                if (child != null) return child;
            }
        }
        return null;
    }

    private static ResourceLocation registerFrame(Minecraft mc, BufferedImage frame, int idx) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes to PNG in memory because NativeImage is read from a stream.
            ImageIO.write(frame, "PNG", baos);
            NativeImage nativeImage = NativeImage.func_195713_a(new ByteArrayInputStream(baos.toByteArray()));
            DynamicTexture texture = new DynamicTexture(nativeImage);
            // Ids depend only on the frame index, so reloading reuses the same ids for frames at
            // the same positions.
            ResourceLocation id = new ResourceLocation("peltevia", "cape_anim_" + idx);
            mc.func_110434_K().func_229263_a_(id, texture);
            return id;
        } catch (Throwable t) {
            PelteviaMenuMod.LOGGER.error("Frame texture register error: " + idx, t);
            return null;
        }
    }

    /**
     * Search order: the file named in the settings config, then fixed names, then any GIF in four
     * folders. Files of 500 bytes or less are skipped at every step.
     */
    private static File findGifFile(Minecraft mc) {
        if (mc == null || mc.field_71412_D == null) return null;
        File gameDir = mc.field_71412_D;

        // 1. Try to read SkinSS settings config to find selected cape file
        try {
            File cfg = new File(gameDir, "config/skinss/settings.json");
            if (cfg.exists()) {
                String content = new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8);
                // A text search, not a JSON parse. It takes the first quoted value after the first
                // colon following the key; for example, "selectedCape": "wings.gif" yields
                // wings.gif.
                int idx = content.indexOf("\"selectedCape\"");
                if (idx != -1) {
                    int colon = content.indexOf(':', idx);
                    int q1 = content.indexOf('"', colon);
                    int q2 = content.indexOf('"', q1 + 1);
                    if (q1 != -1 && q2 != -1) {
                        String val = content.substring(q1 + 1, q2).trim();
                        if (val.toLowerCase().endsWith(".gif")) {
                            File f = new File(gameDir, "config/skinss/cape/" + val);
                            if (f.exists() && f.length() > 500) return f;
                            f = new File(gameDir, "Capes/" + val);
                            if (f.exists() && f.length() > 500) return f;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}

        // 2. Look for PelteviaCape.gif in known locations
        File[] specific = {
                new File(gameDir, "Capes/PelteviaCape.gif"),
                new File(gameDir, "config/skinss/cape/PelteviaCape.gif"),
                new File(gameDir, "config/custom_capes/PelteviaCape.gif"),
                new File(gameDir, "CustomCapes/PelteviaCape.gif")
        };
        for (File f : specific) {
            if (f.exists() && f.length() > 500) return f;
        }

        // 3. Generic scan in directories
        File[] dirs = {
                new File(gameDir, "Capes"),
                new File(gameDir, "config/skinss/cape"),
                new File(gameDir, "config/custom_capes"),
                new File(gameDir, "CustomCapes")
        };
        for (File d : dirs) {
            if (d.isDirectory()) {
                // File.listFiles gives no order, so with several GIFs in one folder, which one is
                // picked depends on the file system.
                File[] files = d.listFiles((dir, name) -> name.toLowerCase().endsWith(".gif"));
                if (files != null) {
                    for (File f : files) {
                        if (f.length() > 500) return f;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Replaces the renderer's cape layers with AnimatedCapeLayer via reflection.
     */
    public static void ensureInjected(PlayerRenderer renderer) {
        if (renderer == null) return;
        try {
            Field layersField = null;
            // Assumes the first List-typed field declared on LivingRenderer is the layer list.
            for (Field f : LivingRenderer.class.getDeclaredFields()) {
                if (List.class.isAssignableFrom(f.getType())) {
                    layersField = f;
                    break;
                }
            }
            if (layersField != null) {
                layersField.setAccessible(true);
                List<LayerRenderer<?, ?>> layers = (List<LayerRenderer<?, ?>>) layersField.get(renderer);
                if (layers != null) {
                    // A renderer that already holds the layer is left unchanged, so repeated calls
                    // are harmless.
                    boolean hasOurLayer = false;
                    for (Object l : layers) {
                        if (l instanceof AnimatedCapeLayer) { hasOurLayer = true; break; }
                    }
                    if (!hasOurLayer) {
                        // The name test also matches AnimatedCapeLayer, which is why the check
                        // above has to run first. The new layer goes at the end of the list.
                        layers.removeIf(l -> l != null && (l.getClass() == CapeLayer.class || l.getClass().getName().toLowerCase().contains("capelayer")));
                        layers.add(new AnimatedCapeLayer(renderer));
                        PelteviaMenuMod.LOGGER.info("PELTEVIA Forge: AnimatedCapeLayer PlayerRenderer'a basariyla eklendi.");
                    }
                }
            }
        } catch (Throwable t) {
            PelteviaMenuMod.LOGGER.error("PELTEVIA Forge: AnimatedCapeLayer inject hatasi: ", t);
        }
    }

    /**
     * Covers every renderer in the skin map; errors in one ensureInjected call are logged there
     * and do not stop the rest.
     */
    public static void injectAll() {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc != null && mc.func_175598_ae() != null) {
                Map<String, PlayerRenderer> skinMap = mc.func_175598_ae().getSkinMap();
                if (skinMap != null) {
                    for (PlayerRenderer pr : skinMap.values()) {
                        if (pr != null) ensureInjected(pr);
                    }
                }
            }
        } catch (Throwable ignored) {}
    }
}
