/*
 * Opens and builds vanilla screens through reflection and try blocks, so they work across
 * differing method and constructor signatures. Every helper swallows failures: openScreen then
 * does nothing, and each create method returns null, which callers must handle.
 */
package com.peltevia.menu.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;

public class ScreenCompatHelper {
    public static void openScreen(Minecraft client, Screen screen) {
        // With a null client nothing is opened.
        if (client == null) return;
        // Tried in order: setScreenAndShow, then setScreen, then, only where setScreen does not
        // exist, any public void single-Screen method. The first that succeeds wins, and failures
        // are silent; a setScreen that throws ends the attempt.
        try { Minecraft.class.getMethod("setScreenAndShow", Screen.class).invoke(client, screen); return; } catch (Throwable ignored) {}
        try { Minecraft.class.getMethod("setScreen", Screen.class).invoke(client, screen); return; } catch (NoSuchMethodException ignored) {} catch (Throwable failed) { return; }
        try {
            // getMethods includes inherited public methods, and the first match in reflection
            // order is used.
            for (Method m : Minecraft.class.getMethods()) {
                if (m.getParameterCount() == 1 && Screen.class.isAssignableFrom(m.getParameterTypes()[0])
                        && m.getReturnType() == void.class) { m.invoke(client, screen); return; }
            }
        } catch (Throwable ignored) {}
    }

    public static Screen createSelectWorldScreen(Screen parent) {
        // Any failure while constructing gives null instead of a screen.
        try { return new SelectWorldScreen(parent); } catch (Throwable ignored) {}
        return null;
    }

    public static Screen createJoinMultiplayerScreen(Screen parent) {
        try { return new JoinMultiplayerScreen(parent); } catch (Throwable ignored) {}
        return null;
    }

    public static Screen createOptionsScreen(Screen parent, Minecraft client) {
        try {
            // Uses the first public constructor, in reflection order, that takes two or three
            // parameters, passing false as the third. A null client makes reading options throw,
            // which also yields null.
            for (Constructor<?> ctor : OptionsScreen.class.getConstructors()) {
                int count = ctor.getParameterCount();
                if (count == 2) return (Screen) ctor.newInstance(parent, client.options);
                if (count == 3) return (Screen) ctor.newInstance(parent, client.options, false);
            }
        } catch (Throwable ignored) {}
        return null;
    }
}
