/*
 * Wraps one private SharedPreferences file named by KEY_SP, with get and save pairs for strings,
 * ints and booleans. Each call fetches the file again through the context from ContextUtil. Saves
 * use apply, so the disk write happens asynchronously, while later reads in the same process see
 * the new value at once.
 */
package com.alibaba.cg.ott.helper.application.tasks.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatero.cloudgame.widget.ContextUtil;

/**
 * 插件使用的SharePreference的存储
 */
public class PluginPreferencesUtils {
    private static final String KEY_SP = "cloudgame_ott_helper.plugin";

    public static String getValue(String key) {
        SharedPreferences sp = ContextUtil.getContext().getSharedPreferences(KEY_SP, Context.MODE_PRIVATE);
        // A missing key reads as the empty string.
        return sp.getString(key, "");
    }

    public static void saveValue(String key, String value) {
        SharedPreferences sp = ContextUtil.getContext().getSharedPreferences(KEY_SP, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    public static int getIntValue(String key) {
        SharedPreferences sp = ContextUtil.getContext().getSharedPreferences(KEY_SP, Context.MODE_PRIVATE);
        // A missing key reads as 0, which cannot be told apart from a stored 0.
        return sp.getInt(key, 0);
    }

    public static void saveIntValue(String key, int value) {
        SharedPreferences sp = ContextUtil.getContext().getSharedPreferences(KEY_SP, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).apply();
    }

    public static boolean getBoolValue(String key, boolean defaultValue) {
        SharedPreferences sp = ContextUtil.getContext().getSharedPreferences(KEY_SP, Context.MODE_PRIVATE);
        // defaultValue is returned only when the key is absent; a stored false wins over a true
        // default.
        return sp.getBoolean(key, defaultValue);
    }

    public static void saveBoolValue(String key, boolean value) {
        SharedPreferences sp = ContextUtil.getContext().getSharedPreferences(KEY_SP, Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).apply();
    }
}
