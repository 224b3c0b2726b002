/*
 * Before each player render, passes the renderer to AnimatedCapeManager.ensureInjected, and at
 * most about once per second asks the manager to check for changes and reload.
 */
package com.peltevia.menu.cape;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "peltevia_menu", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class CapeEventHandler {

    private static long lastCheck = 0;

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        AnimatedCapeManager.ensureInjected(event.getRenderer());

        // Her 1000 milisaniyede bir manager'ı zorlayıp değişiklik kontrolü yap
        long now = System.currentTimeMillis();
        // lastCheck starts at 0, so the first render triggers a check; after that, a render 1000
        // ms after the last check skips and one at 1001 ms runs it.
        if (now - lastCheck > 1000L) {
            lastCheck = now;
            AnimatedCapeManager.checkAndReload();
        }
    }
}
