/*
 * Entry point of the mod. The constructor logs a load message and registers three handler classes
 * on the Forge event bus. It also adds a client setup listener on the mod event bus, which loads
 * the cape GIF frames and then swaps the cape layer in every player renderer.
 */
package com.peltevia.menu;

import com.peltevia.menu.cape.AnimatedCapeManager;
import com.peltevia.menu.cape.CapeEventHandler;
import com.peltevia.menu.client.MenuEventHandler;
import com.peltevia.menu.client.PauseEventHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("peltevia_menu")
public class PelteviaMenuMod {
    public static final String MOD_ID = "peltevia_menu";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public PelteviaMenuMod() {
        LOGGER.info("PELTEVIA Menu modu yuklendi.");
        MinecraftForge.EVENT_BUS.register(CapeEventHandler.class);
        MinecraftForge.EVENT_BUS.register(MenuEventHandler.class);
        MinecraftForge.EVENT_BUS.register(PauseEventHandler.class);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::clientSetup);
    }

    private void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the task on the main thread after parallel setup. Any failure is
        // swallowed, so a broken GIF or an unexpected renderer layout cannot stop client setup;
        // the cape then falls back to vanilla.
        event.enqueueWork(() -> {
            try {
                AnimatedCapeManager.checkAndReload();
                AnimatedCapeManager.injectAll();
            } catch (Throwable ignored) {}
        });
    }
}
