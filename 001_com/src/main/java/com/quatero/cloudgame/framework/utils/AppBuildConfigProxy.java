/*
 * Reads two boolean flags from a fixed BuildConfig class by reflection once, in init(), and keeps
 * them in static fields that the getters return. Before init() runs, or when a lookup fails, both
 * flags read as false.
 */
package com.quatero.cloudgame.framework.utils;

import java.lang.reflect.Field;

public class AppBuildConfigProxy {
    private static final String CLASS_NAME = "com.alibaba.cg.ott.helper.BuildConfig";

    private static boolean isAgilePluginMode = false;
    private static boolean isDebuggable = false;

    public static void init() {
        isAgilePluginMode = getValue("isAgilePluginMode");
        isDebuggable = getValue("DEBUG");
        String s = "isAgilePluginMode=" + isAgilePluginMode + " isDebuggable=" + isDebuggable;
    }

    public static boolean isAgilePluginMode() {
        return isAgilePluginMode;
    }

    public static boolean isDebuggable() {
        return isDebuggable;
    }

    /**
     * Any failure yields false after the stack trace is printed: a missing class or field, a null
     * value, or a value that is not a Boolean.
     */
    private static boolean getValue(String key) {
        boolean value = false;
        try {
            Class<?> forName = Class.forName(CLASS_NAME);
            Field declaredField = forName.getDeclaredField(key);
            declaredField.setAccessible(true);
            value = (boolean) declaredField.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
