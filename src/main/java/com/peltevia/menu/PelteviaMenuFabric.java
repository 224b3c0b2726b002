/*
 * Client entry point for the mod: when the Fabric client initializes, it registers the main menu
 * handler and then the pause screen handler, and logs the result of each. Each step sits in its
 * own try block, so a failure in the first still lets the second run.
 */
package com.peltevia.menu;

import com.peltevia.menu.client.MenuEventHandler;
import com.peltevia.menu.client.PauseEventHandler;

import net.fabricmc.api.ClientModInitializer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PelteviaMenuFabric implements ClientModInitializer {

    public static final String MOD_ID = "peltevia_menu";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        LOGGER.info("SibopCraft Menu modu yuklendi (Fabric 26.x).");
        // Each registration is guarded so a failure there doesn't stop client startup.
        try {
            MenuEventHandler.register();
            LOGGER.info("SibopCraft: Ana menu ozellestirme aktif.");
        } catch (Throwable t) {
            // Only the throwable's string form is logged, with no stack trace, and startup carries
            // on.
            LOGGER.warn("SibopCraft: Ana menu kaydedilemedi: " + t);
        }
        try {
            PauseEventHandler.register();
            LOGGER.info("SibopCraft: Duraklama ekrani ozellestirme aktif.");
        } catch (Throwable t) {
            LOGGER.warn("SibopCraft: Duraklama ekrani kaydedilemedi: " + t);
        }
    }
}
