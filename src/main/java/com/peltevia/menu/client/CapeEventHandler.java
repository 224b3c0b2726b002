/*
 * Swaps the cape in avatar render states for a PNG read from disk just before the avatar is drawn.
 * The render hook asks the loader for a texture identifier. The loader searches a fixed list of
 * paths, decodes the first usable file, uploads it as a dynamic texture and caches the identifier
 * in a static field. The hook then rebuilds the skin record around that identifier.
 */
package com.peltevia.menu.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraftforge.client.event.RenderAvatarEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge event handler that injects the active cape image into every player's
 * RenderState before the avatar renders.
 *
 * How it works:
 *   - On RenderAvatarEvent.Pre, AvatarRenderState.skin is replaced with one that
 *     uses our locally-loaded cape texture.
 *   - We register the PNG as a DynamicTexture under the identifier
 *     peltevia:capes/active.
 */
@Mod.EventBusSubscriber(modid = "peltevia_menu", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CapeEventHandler {

    /**
     * Null until a cape has loaded; after that, every render reuses it without touching the
     * filesystem again.
     */
    private static Identifier customCapeId = null;

    private static Identifier getOrCreateCapeIdentifier() {
        // When no file is found or loading fails, this stays null, so the search runs again on the
        // next render.
        if (customCapeId != null) return customCapeId;

        Minecraft mc = Minecraft.getInstance();
        // Falls back to the process working directory when the client or its game directory is not
        // available.
        File gameDir = (mc != null && mc.gameDirectory != null) ? mc.gameDirectory : new File(".");

        // The first existing, non-empty file wins
        File[] candidates = {
            new File(gameDir, "Capes/PelteviaCape.png"),
            new File(gameDir, "Capes/default.png"),
            // config/ alatti custom_capes mappa
            new File(gameDir, "config/custom_capes/PelteviaCape.png"),
            new File(gameDir, "config/custom_capes/default.png"),
            new File(gameDir, "config/skinss/cape/PelteviaCape.png"),
            new File(gameDir, "CustomSkinLoader/LocalSkin/capes/default.png"),
            new File(gameDir, "resourcepacks/PelteviaSkin/assets/minecraft/textures/entity/cape.png"),
            // Tartalék: relatív gyökérmappa
            new File("Capes/PelteviaCape.png"),
            new File("Capes/default.png")
        };

        File capeFile = null;
        for (File f : candidates) {
            // Skips zero-length files, so an empty placeholder lets the search go on to the next
            // candidate.
            if (f.exists() && f.length() > 0) {
                capeFile = f;
                break;
            }
        }

        // Without a client there is no texture manager to register with.
        if (capeFile == null || mc == null) return null;

        // The stream is closed by try-with-resources. Any error in reading, uploading or
        // registering falls through to the null return.
        try (FileInputStream fis = new FileInputStream(capeFile)) {
            NativeImage nativeImage = NativeImage.read(fis);
            DynamicTexture dynTex = new DynamicTexture(() -> "peltevia_cape", nativeImage);
            dynTex.upload(); // immediately upload to GPU
            Identifier id = Identifier.fromNamespaceAndPath("peltevia", "capes/active");
            mc.getTextureManager().register(id, dynTex);
            customCapeId = id;
            return customCapeId;
        } catch (Throwable ignored) { }

        return null;
    }

    @SubscribeEvent
    public static void onRenderAvatar(RenderAvatarEvent.Pre event) {
        // Any failure here is swallowed so a cape problem never stops the avatar from rendering.
        try {
            AvatarRenderState state = event.getState();
            if (state == null || state.skin == null) return;

            Identifier capeId = getOrCreateCapeIdentifier();
            if (capeId != null) {
                ClientAsset.DownloadedTexture customFileTexture = new ClientAsset.DownloadedTexture(capeId, "");
                PlayerSkin oldSkin = state.skin;
                // Body, model and secure flag carry over unchanged. The elytra keeps its own
                // texture if it has one; otherwise it also uses the custom cape.
                state.skin = new PlayerSkin(
                    oldSkin.body(),
                    customFileTexture,
                    oldSkin.elytra() != null ? oldSkin.elytra() : customFileTexture,
                    oldSkin.model(),
                    oldSkin.secure()
                );
            }
            // Set even when no custom cape loaded, so the skin's existing cape, if any, is shown.
            state.showCape = true;
        } catch (Throwable t) {
            // Ne dobja le a jatekot
        }
    }
}
