/*
 * Boots the game, constructs the Forge mod and clears the screen, then expects the title screen to
 * carry exactly the five sidebar labels in this order.
 */
package com.peltevia.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.widget.Widget;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TitleMenuBuildTest {
    @TempDir Path dir;

    @Test
    void theForgeModPutsItsFiveButtonsOnTheTitleScreen() {
        Minecraft mc = Minecraft.boot(dir.toFile(), "Tester", "", 427, 240);
        new PelteviaMenuMod();
        // With no world loaded, clearing the screen leaves the title screen, whose widgets are
        // read back below.
        mc.setScreen(null);

        MainMenuScreen title = assertInstanceOf(MainMenuScreen.class, mc.screen);
        List<String> labels = title.widgets().stream().map(Widget::label).toList();
        assertEquals(List.of("Tek Oyunculu", "Çok Oyunculu", "Modlar", "Ayarlar", "Çıkış"), labels);
    }
}
