/*
 * Hooks the return of AbstractClientPlayer.getSkin so CosmeticsClient.withLiveCape can supply a
 * replacement skin. A null result keeps the original skin, and any exception goes to warnOnce
 * under "cape-skin".
 */
package com.peltevia.menu.cosmetics.mixin;

import com.peltevia.menu.cosmetics.CosmeticsClient;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Live cape için getSkin'in döndürdüğü skin'i değiştirir.
 * priority=2000 → diğer mixin'lerden sonra uygulanır.
 */
@Mixin(value = AbstractClientPlayer.class, priority = 2000)
public abstract class AbstractClientPlayerMixin {

    /**
     * cancellable is required for setReturnValue, and RETURN lets the hook read the skin getSkin
     * built.
     */
    @Inject(method = "getSkin", at = @At("RETURN"), cancellable = true)
    private void auven$liveCape(CallbackInfoReturnable<PlayerSkin> cir) {
        try {
            PlayerSkin swapped = CosmeticsClient.withLiveCape((AbstractClientPlayer) (Object) this, cir.getReturnValue());
            if (swapped != null) cir.setReturnValue(swapped);
        } catch (Throwable t) {
            // Hata oyunu durdurmasın; bir kez logla ve devam et
            CosmeticsClient.warnOnce("cape-skin", t);
        }
    }
}
