/*
 * Keeps the current version of each plug-in under its name and the one before under name +
 * ".previous" in a private SharedPreferences file; set moves the old current into previous, revert
 * moves it back, and reset clears both so the caller's base version applies again.
 */
package com.calbetra.agileplugin.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The recorded version of each plug-in and the one before it; none recorded means the base
 * version.
 */
public class VersionManager {
    private static final String SP_NAME = "agileplugin_version";
    private static final String KEY_PREVIOUS = ".previous";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getPluginVersion(Context context, String pluginName, String baseVersion) {
        return sp(context).getString(pluginName, baseVersion);
    }

    public static boolean setPluginVersion(Context context, String pluginName, String version) {
        SharedPreferences sp = sp(context);
        SharedPreferences.Editor editor = sp.edit().putString(pluginName, version);
        // This read sees the value from before the commit: setting 5 over 4 stores 5 with previous
        // 4, and setting over nothing drops any leftover previous.
        String current = sp.getString(pluginName, null);
        if (current == null) {
            editor.remove(pluginName + KEY_PREVIOUS);
        } else {
            editor.putString(pluginName + KEY_PREVIOUS, current);
        }
        return editor.commit();
    }

    /**
     * Back to the version recorded before the current one (the base version if there was none).
     */
    public static boolean revertPluginVersion(Context context, String pluginName) {
        SharedPreferences sp = sp(context);
        String previous = sp.getString(pluginName + KEY_PREVIOUS, null);
        SharedPreferences.Editor editor = sp.edit().remove(pluginName + KEY_PREVIOUS);
        // Only one step of history is kept: with current 5 and previous 4, revert gives 4 and
        // drops previous, so a second revert removes the key and falls back to the base.
        if (previous == null) {
            editor.remove(pluginName);
        } else {
            editor.putString(pluginName, previous);
        }
        return editor.commit();
    }

    public static boolean resetPluginVersion(Context context, String pluginName) {
        return sp(context).edit().remove(pluginName).remove(pluginName + KEY_PREVIOUS).commit();
    }
}
