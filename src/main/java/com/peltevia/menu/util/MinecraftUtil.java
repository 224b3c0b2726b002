/*
 * Returns the client's Minecraft object, first through Minecraft.func_71410_x() and, if that
 * throws, through a reflective lookup of a public no-argument method named m_91361_, invoked with
 * a null receiver. The method found is cached in static fields shared by all callers, and null
 * comes back when both paths fail.
 */
package com.peltevia.menu.util;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;

public class MinecraftUtil {

    // 若 Minecraft#getInstance 无法直接访问，则使用反射获取方法（SRG）
    private static Method srgGetInstanceMethod = null;
    private static boolean reflectionAttempted = false;

    /**
     * 获得 Minecraft 实例（兼容 SRG 名称反射）
     */
    public static Minecraft getInstance() {
        // 先尝试直接调用
        try {
            return Minecraft.func_71410_x();
        } catch (Throwable t) {
            // 直接调用失败时，尝试寻找名为 "m_91361_" 的 getInstance 方法
            if (!reflectionAttempted) {
                // Set before the lookup, so a failed lookup is not retried; later failures go
                // straight to the cached method or to null.
                reflectionAttempted = true;
                try {
                    srgGetInstanceMethod = Minecraft.class.getMethod("m_91361_");
                    srgGetInstanceMethod.setAccessible(true);
                } catch (Throwable ignored) {
                    // 找不到就拉倒
                }
            }

            if (srgGetInstanceMethod != null) {
                try {
                    return (Minecraft) srgGetInstanceMethod.invoke(null);
                } catch (Throwable ignored) {
                }
            }
        }

        // fallback: 如果反射也失败或为空，则返回 null
        return null;
    }
}
