/*
 * Reports the device maker from Build.MANUFACTURER and offers yes/no checks against a few fixed
 * maker names. The value is read once, when the class loads, and every check compares it
 * case-insensitively.
 */
package com.alibaba.cg.ott.joystick.utils;

import android.os.Build;

/**
 * 封装了一些系统全局的信息。提供静态函数获取
 */
public class Manufacturer {
    static final String MANUFACTURER_MEIZU = "meizu";
    static final String MANUFACTURER_XIAOMI = "XIAOMI";
    static final String MANUFACTURER_VIVO = "vivo";
    static final String MANUFACTURER_OPPO = "OPPO";
    static final String MANUFACTURER_HUAWEI = "HUAWEI";
    /**
     * Captured once at class load; getName returns it unchanged, while the is methods ignore case,
     * so the casing of the constants does not matter.
     */
    private static final String manufacturer = Build.MANUFACTURER;

    public static String getName() {
        return manufacturer;
    }

    public static boolean isMeizu() {
        return MANUFACTURER_MEIZU.equalsIgnoreCase(manufacturer);
    }

    public static boolean isXiaoMi() {
        return MANUFACTURER_XIAOMI.equalsIgnoreCase(manufacturer);
    }

    public static boolean isVivo() {
        return MANUFACTURER_VIVO.equalsIgnoreCase(manufacturer);
    }

    public static boolean isOppo() {
        return MANUFACTURER_OPPO.equalsIgnoreCase(manufacturer);
    }

    public static boolean isHuawei() {
        return MANUFACTURER_HUAWEI.equalsIgnoreCase(manufacturer);
    }

}
