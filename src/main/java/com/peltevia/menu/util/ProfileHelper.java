/*
 * Extracts a player name from an object of unknown type by reflection, returning an empty string
 * instead of throwing when nothing yields a name. getName first tries to unwrap a profile through
 * public getGameProfile() and then getProfile(), and otherwise treats the argument itself as the
 * profile. getNameFromProfile then tries name(), getName() and a field declared as name, in that
 * order, counting a null, empty or non-string result as a miss.
 */
package com.peltevia.menu.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通过反射安全获取 GameProfile / NetworkPlayerInfo 的玩家名
 */
public class ProfileHelper {

    public static String getName(Object profileOrPlayer) {
        if (profileOrPlayer == null) return "";

        // 尝试 getGameProfile()
        try {
            Method getGameProfileMethod = profileOrPlayer.getClass().getMethod("getGameProfile");
            Object profile = getGameProfileMethod.invoke(profileOrPlayer);
            // Returns as soon as this getter yields a non-null object, even if that object gives
            // no name, so getProfile is then never tried.
            if (profile != null) {
                return getNameFromProfile(profile);
            }
        } catch (Throwable ignored) {
        }

        // 尝试 getProfile()
        try {
            Method getProfileMethod = profileOrPlayer.getClass().getMethod("getProfile");
            Object profile = getProfileMethod.invoke(profileOrPlayer);
            if (profile != null) {
                return getNameFromProfile(profile);
            }
        } catch (Throwable ignored) {
        }

        // 直接尝试作为 GameProfile
        return getNameFromProfile(profileOrPlayer);
    }

    public static String getNameFromProfile(Object profile) {
        if (profile == null) return "";
        Class<?> clazz = profile.getClass();

        // 尝试 name()
        try {
            // getMethod finds public methods only, inherited ones included.
            Method nameMethod = clazz.getMethod("name");
            Object result = nameMethod.invoke(profile);
            if (result instanceof String) {
                String s = (String) result;
                if (!s.isEmpty()) return s;
            }
        } catch (Throwable ignored) {
        }

        // 尝试 getName()
        try {
            Method getNameMethod = clazz.getMethod("getName");
            Object result = getNameMethod.invoke(profile);
            if (result instanceof String) {
                String s = (String) result;
                if (!s.isEmpty()) return s;
            }
        } catch (Throwable ignored) {
        }

        // 尝试私有字段 name
        try {
            // getDeclaredField searches only the object's own class, so a name field declared in a
            // superclass is not found.
            Field nameField = clazz.getDeclaredField("name");
            nameField.setAccessible(true);
            Object result = nameField.get(profile);
            if (result instanceof String) {
                String s = (String) result;
                if (!s.isEmpty()) return s;
            }
        } catch (Throwable ignored) {
        }

        return "";
    }
}
