package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ResourceLocation;

/**
 * Stand-in for the texture manager, one for both generations: textures are keyed by
 * "namespace:path", so a ResourceLocation and an Identifier with the same text meet. A location
 * that nothing registered is read from the class path (assets/NS/PATH), as resource packs are.
 */
public class TextureManager {
    private final Map<String, AbstractTexture> textures = new ConcurrentHashMap<>();
    private String bound;

    public void register(Identifier id, AbstractTexture texture) {
        textures.put(id.toString(), texture);
    }

    public void func_229263_a_(ResourceLocation id, Texture texture) {
        textures.put(id.toString(), texture);
    }

    /**
     * Only records the key, unlike the game, which loads a missing texture and binds it in OpenGL.
     */
    public void func_110577_a(ResourceLocation id) {
        bound = id.toString();
    }

    public String bound() { return bound; }

    public AbstractTexture get(String key) {
        AbstractTexture t = textures.get(key);
        if (t != null || key == null) return t;
        int c = key.indexOf(':');
        try (InputStream in = TextureManager.class.getResourceAsStream(
                "/assets/" + key.substring(0, c) + "/" + key.substring(c + 1))) {
            if (in == null) return null;
            BufferedImage img = ImageIO.read(in);
            AbstractTexture loaded = new AbstractTexture() {
                @Override public BufferedImage image() { return img; }
            };
            textures.put(key, loaded);
            return loaded;
        } catch (Exception e) {
            return null;
        }
    }

    public Map<String, AbstractTexture> all() { return textures; }
}
