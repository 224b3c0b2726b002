/*
 * Boots the client through the Fabric host and checks in a single test that the mod's start-up
 * took effect. The renderer invoker Mixin is applied, exactly two mods are listed, the title and
 * pause menus carry the mod's Turkish labels, and getSkin attaches the cosmetic layer. The pause
 * menu check needs a started world before Escape opens that menu.
 */
package com.peltevia.menu.cosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peltevia.menu.cosmetics.mixin.LivingEntityRendererInvoker;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.IngameMenuScreen;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import peltevia.stub.host.FabricHost;

class FabricStartTest {
    @TempDir Path dir;

    @Test
    void fabricStartAppliesBothMixinsAndRegistersBothHandlers() throws Exception {
        Minecraft mc = FabricHost.boot(dir.toFile(), "Tester", "", 640, 360);

        // Passes when the invoker Mixin has made LivingEntityRenderer implement the invoker
        // interface.
        assertTrue(LivingEntityRendererInvoker.class.isAssignableFrom(LivingEntityRenderer.class));
        assertEquals(List.of("minecraft", "peltevia_menu"),
                FabricLoader.getInstance().getAllMods().stream().map(m -> m.getMetadata().getId()).sorted().toList());

        // MenuEventHandler replaced the title buttons.
        assertEquals("Tek Oyunculu", ((MainMenuScreen) mc.screen).widgets().get(0).label());

        // PauseEventHandler replaced the pause buttons.
        mc.startWorld();
        mc.key(256);
        List<String> pause = ((IngameMenuScreen) mc.screen).widgets().stream().map(Widget::label).toList();
        assertEquals("▶ Oyuna Dön", pause.get(0));

        // getSkin now runs through AbstractClientPlayerMixin, which attaches the cosmetic layer.
        mc.player.getSkin();
        assertTrue(mc.getEntityRenderDispatcher().avatarRenderer().layers().stream().anyMatch(l -> l instanceof CosmeticLayer));
    }
}
