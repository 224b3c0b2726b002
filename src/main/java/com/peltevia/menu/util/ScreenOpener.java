/*
 * Builds menu screens with a given parent and passes each one to mc.func_147108_a; every entry
 * point returns early on a null mc. The fixed screens are constructed directly and any Throwable
 * is swallowed, so a failure leaves nothing passed on. openSocialInteractions and openModList
 * instead walk ordered lists of class names, load each by name, try its public constructors and
 * stop at the first screen that is built and passed on.
 */
package com.peltevia.menu.util;

import com.peltevia.menu.client.AuvenModsScreen;

import java.lang.reflect.Constructor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.MultiplayerScreen;
import net.minecraft.client.gui.screen.OptionsScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.screen.ShareToLanScreen;
import net.minecraft.client.gui.screen.WorldSelectionScreen;

public class ScreenOpener {

    /**
     * 打开设置界面
     */
    public static void openOptions(Minecraft mc, Screen parent) {
        if (mc == null) return;
        try {
            // The second constructor argument is taken from mc.field_71474_y.
            mc.func_147108_a(new OptionsScreen(parent, mc.field_71474_y));
        } catch (Throwable ignored) {}
    }

    /**
     * 单人游戏（世界选择）界面
     */
    public static void openSingleplayer(Minecraft mc, Screen parent) {
        if (mc == null) return;
        try {
            mc.func_147108_a(new WorldSelectionScreen(parent));
        } catch (Throwable ignored) {}
    }

    /**
     * 多人游戏界面
     */
    public static void openMultiplayer(Minecraft mc, Screen parent) {
        if (mc == null) return;
        try {
            mc.func_147108_a(new MultiplayerScreen(parent));
        } catch (Throwable ignored) {}
    }

    /**
     * 社交互动界面（ESC 菜单里的“与他人互动 / 社交管理器”）
     */
    public static void openSocialInteractions(Minecraft mc, Screen parent) {
        if (mc == null) return;

        // 按优先级列出可能的屏幕类名
        String[] candidates = new String[] {
                "net.minecraft.client.gui.screens.friends.FriendsOverlayScreen",
                "net.minecraft.client.gui.screens.social.SocialInteractionsScreen",
                "net.minecraft.client.gui.screen.multiplayer.SocialInteractionsScreen",
                "net.minecraft.client.gui.social.SocialInteractionsScreen",
                "net.minecraft.class_5522",
                "net.minecraft.client.gui.screens.social.PlayerSocialManagerScreen"
        };

        // Order matters: the first class that loads and constructs wins, a missing class throws
        // and is caught, and if no candidate succeeds the method returns having passed nothing on.
        for (String cName : candidates) {
            try {
                Class<?> clazz = Class.forName(cName);

                // 优先匹配 “(Screen)” 构造器
                for (Constructor<?> ctor : clazz.getConstructors()) {
                    Class<?>[] p = ctor.getParameterTypes();
                    // isAssignableFrom accepts Screen or any subtype, so if parent is not an
                    // instance of that subtype, newInstance throws; the catch then abandons this
                    // class, no-argument fallback included, and moves on to the next name.
                    if (p.length == 1 && Screen.class.isAssignableFrom(p[0])) {
                        Screen s = (Screen) ctor.newInstance(parent);
                        mc.func_147108_a(s);
                        return;
                    }
                }

                // 退一步：无参构造器
                for (Constructor<?> ctor : clazz.getConstructors()) {
                    // Reached only when no one-argument Screen-typed constructor exists; if the
                    // class is not a Screen, the cast throws and the next candidate is tried.
                    if (ctor.getParameterCount() == 0) {
                        Screen s = (Screen) ctor.newInstance();
                        mc.func_147108_a(s);
                        return;
                    }
                }
            } catch (Throwable ignored) {
                // 找不到就继续尝试下一个候选
            }
        }

    }


    /**
     * 对局域网开放 / ShareToLan
     */
    public static void openShareToLan(Minecraft mc, Screen parent) {
        if (mc == null) return;
        try {
            mc.func_147108_a(new ShareToLanScreen(parent));
        } catch (Throwable ignored) {}
    }

    /**
     * Mods 列表界面
     */
    public static void openModList(Minecraft mc, Screen parent) {
        if (mc == null) return;
        String[] candidates = new String[] {
                "net.minecraftforge.fml.client.gui.screen.ModListScreen",
                "net.minecraftforge.client.gui.ModListScreen",
                "com.terraformersmc.modmenu.gui.ModsScreen"
        };
        for (String cName : candidates) {
            try {
                Class<?> clazz = Class.forName(cName);
                // Unlike openSocialInteractions, there is no no-argument fallback here.
                for (Constructor<?> ctor : clazz.getConstructors()) {
                    Class<?>[] p = ctor.getParameterTypes();
                    if (p.length == 1 && Screen.class.isAssignableFrom(p[0])) {
                        Screen s = (Screen) ctor.newInstance(parent);
                        mc.func_147108_a(s);
                        return;
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        // Reached only when no candidate produced a screen; this call sits outside any try, so an
        // exception from it propagates to the caller.
        ScreenCompatHelper.openScreen(mc, new AuvenModsScreen(parent));
    }
}
