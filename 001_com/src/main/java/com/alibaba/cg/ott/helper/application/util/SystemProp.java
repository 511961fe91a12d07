package com.alibaba.cg.ott.helper.application.util;

import java.lang.reflect.Method;

/**
 * Reads an Android system property (android.os.SystemProperties is hidden, so by reflection).
 */
public class SystemProp {

    /**
     * Returns def when the property is unset or cannot be read.
     */
    public static String get(String key, String def) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
