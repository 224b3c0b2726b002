package com.peltevia.menu;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Disconnect (Çıkış Yap) sırasında hasar, ölüm ve can kaybını engeller.
 *
 * Hem PlayerLoggedOutEvent ile hem de
 * LivingAttackEvent, LivingHurtEvent ve LivingDamageEvent ile hasar engeller.
 */
@Mod.EventBusSubscriber(modid = PelteviaMenuMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DisconnectSafetyHandler {

    // Dünyadan çıkış yapan oyuncuların UUID'leri → 20 saniye dokunulmazlık
    private static final Map<UUID, Long> IMMUNE_UNTIL = new ConcurrentHashMap<>();
    // Yerel dokunulmazlık anahtarı; açıkken tüm oyuncular için geçerlidir
    private static volatile boolean localSafetyActive = false;
    /**
     * Both local fields are set only by activateLocalSafety. While active, they cover every
     * player, not just the one passed in.
     */
    private static volatile long localSafetyExpiry = 0;

    /**
     * Çıkış yapılacağı an çağrılır; 20 saniyelik dokunulmazlık başlatır.
     */
    public static void activateLocalSafety(UUID playerUuid) {
        // The UUID may be null, and the global window still starts. Every player is then immune
        // for 20000 ms (20 s) from now.
        localSafetyActive = true;
        long until = System.currentTimeMillis() + 20000L;
        localSafetyExpiry = until;
        if (playerUuid != null) {
            IMMUNE_UNTIL.put(playerUuid, until);
        }
    }


    /**
     * Oyuncu dokunulmaz mı kontrol eder.
     * Disconnect sonrası 20 saniye boyunca hasar almaz.
     * Ayrıca pause, ana menü veya yükleme ekranındaysa da hasar engellenir.
     */
    public static boolean isImmune(PlayerEntity player) {
        if (player == null) return false;

        long now = System.currentTimeMillis();

        // 0. Yerel dokunulmazlık
        if (localSafetyActive) {
            // The flag is cleared lazily by the first check after expiry; no timer clears it.
            if (now < localSafetyExpiry) return true;
            else localSafetyActive = false;
        }

        // 1. Disconnect sonrası 20sn dokunulmazlık kontrolü
        Long until = IMMUNE_UNTIL.get(player.func_110124_au());
        if (until != null) {
            // Entries are removed only when they are looked up after expiry.
            if (now < until) return true;
            else IMMUNE_UNTIL.remove(player.func_110124_au());
        }

        // 2. İstemci tarafı ekran kontrolü — reflection kullanarak sunucu tarafından erişilebilir
        try {
            // The class is looked up by name so this class still loads without it. Where it is
            // absent, Class.forName throws and the catch below falls through to false.
            Class<?> mcClass = Class.forName("net.minecraft.client.Minecraft");
            Method getInst = mcClass.getMethod("getInstance");
            Object mc = getInst.invoke(null);
            
            // The screen belongs to this client, so it protects only this client's own player;
            // other players on an integrated or LAN server are not covered by it.
            Object local = mc == null ? null : mcClass.getField("field_71439_g").get(mc);
            if (local instanceof PlayerEntity && player.func_110124_au().equals(((PlayerEntity) local).func_110124_au())) {
                // Ekran referansını reflection ile bul (screen veya field_71462_r)
                Field screenField = null;
                // Public fields are searched first, then declared ones. Any of the three names is
                // accepted.
                for (Field f : mcClass.getFields()) {
                    if (f.getName().equals("screen") || f.getName().equals("field_71462_r") || f.getName().equals("currentScreen")) {
                        screenField = f;
                        break;
                    }
                }
                // Private alan da denensin
                if (screenField == null) {
                    for (Field f : mcClass.getDeclaredFields()) {
                        if (f.getName().equals("screen") || f.getName().equals("field_71462_r") || f.getName().equals("currentScreen")) {
                            screenField = f;
                            break;
                        }
                    }
                }
                
                if (screenField != null) {
                    screenField.setAccessible(true);
                    Object screen = screenField.get(mc);
                    if (screen != null) {
                        // Matching is by substring of the simple class name. Any screen whose
                        // class name contains one of these words grants immunity, including
                        // screens from other mods.
                        String sName = screen.getClass().getSimpleName();
                        // Ana menü, yükleme, bağlantı kesme ve pause ekranlarında hasar engellenir
                        if (sName.contains("Title") || sName.contains("Dirt") ||
                            sName.contains("Disconnect") || sName.contains("Working") ||
                            sName.contains("LevelLoading") || sName.contains("MainMenu") || sName.contains("IngameMenu")) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}

        // Not immune (any window is over): lift the invulnerable flag that the damage handlers
        // set while the player was immune, so it does not stay on the player for good.
        player.func_184224_h(false);
        return false;
    }

    /**
     * Oyuncu sunucudan çıkış yaparken
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // HIGHEST priority puts these changes ahead of other logout listeners on the same bus.
        try {
            PlayerEntity p = event.getPlayer();
            if (p != null) {
                IMMUNE_UNTIL.put(p.func_110124_au(), System.currentTimeMillis() + 20000L);
                // Anlık ölümsüzlük
                p.func_184224_h(true);
                p.field_71075_bZ.field_75102_a = true;
                p.func_70066_B();
                p.field_70143_R = 0.0F;
                // Health is only raised to 20.0; a higher value is left as it is.
                if (p.func_110143_aJ() < 20.0F) p.func_70606_j(20.0F);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Oyuncuya hasar uygulanmadan hemen önce.
     * HIGHEST priority ile en erken çalışır, hasarı iptal eder.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(LivingAttackEvent event) {
        try {
            if (event.getEntityLiving() instanceof PlayerEntity) {
                PlayerEntity player = (PlayerEntity) event.getEntityLiving();
                if (isImmune(player)) {
                    // Cancelling here stops the hit before the hurt and damage events. The two
                    // later handlers repeat the same check and reset.
                    event.setCanceled(true);
                    player.func_184224_h(true);
                    player.func_70066_B();
                    if (player.func_110143_aJ() < 20.0F) player.func_70606_j(20.0F);
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * LivingAttackEvent atlanırsa LivingHurtEvent'te (HIGHEST) yakalanır ve miktar sıfırlanır — yani can kaybedilmez.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        try {
            if (event.getEntityLiving() instanceof PlayerEntity) {
                PlayerEntity player = (PlayerEntity) event.getEntityLiving();
                if (isImmune(player)) {
                    // The event is both cancelled and set to 0, so a listener that still receives
                    // it sees no damage.
                    event.setCanceled(true);
                    event.setAmount(0.0F);
                    player.func_184224_h(true);
                    player.func_70066_B();
                    if (player.func_110143_aJ() < 20.0F) {
                        player.func_70606_j(20.0F);
                    }
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Son çare: LivingDamageEvent'te hasarı iptal eder ve canı geri vermeyi dener.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDamage(LivingDamageEvent event) {
        try {
            if (event.getEntityLiving() instanceof PlayerEntity) {
                PlayerEntity player = (PlayerEntity) event.getEntityLiving();
                if (isImmune(player)) {
                    event.setCanceled(true);
                    event.setAmount(0.0F);
                    player.func_184224_h(true);
                    player.func_70066_B();
                    if (player.func_110143_aJ() < 20.0F) {
                        player.func_70606_j(20.0F);
                    }
                }
            }
        } catch (Throwable ignored) {}
    }
}
