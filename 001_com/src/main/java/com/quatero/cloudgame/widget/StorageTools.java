/*
 * Stores and reads string, int, boolean and long values in one app-private SharedPreferences file,
 * created lazily from the first non-null Context and then held in a static field for the rest of
 * the process. Every save and read method calls setSharedPreferences first, so any of them can be
 * the first call. Until a non-null Context arrives, saves do nothing and reads return the empty
 * string or the caller's default. Writes use commit, which writes to disk synchronously before
 * returning.
 */
package com.quatero.cloudgame.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class StorageTools {

    private static final String CLOUDGAME_ANDROID = "cloudgame_ott_helper";
    /**
     * Null until a non-null Context is seen; after that it is never replaced, so Contexts passed
     * in later are ignored.
     */
    private static SharedPreferences sSharedPreferences;

    /**
     * May return null when called with a null Context before any other call has created the
     * instance.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        if (null != sSharedPreferences) {
            return sSharedPreferences;
        } else {
            setSharedPreferences(context);
            return sSharedPreferences;
        }
    }

    private static void setSharedPreferences(Context context) {
        if (null == sSharedPreferences && null != context) {
            sSharedPreferences = context.getSharedPreferences(CLOUDGAME_ANDROID,
                            Context.MODE_PRIVATE);
        }
    }

    /**
     * The key is not checked for emptiness here, unlike in the readers, and the boolean result of
     * commit is not used.
     */
    public static void savePreference(Context context, String key, String value) {
        setSharedPreferences(context);
        if (sSharedPreferences != null) {
            sSharedPreferences.edit()
                            .putString(key, value)
                            .commit();
        }
    }

    /**
     * Returns the empty string, never null from this method's own checks, when the key is empty,
     * the preferences are unavailable or no value is stored.
     */
    public static String getPreference(Context context, String key) {
        setSharedPreferences(context);
        String result = "";
        if (sSharedPreferences != null && !TextUtils.isEmpty(key)) {
            result = sSharedPreferences.getString(key, "");
        }
        return result;
    }


    public static void savePreferenceInt(Context context, String key, int value) {
        setSharedPreferences(context);
        if (sSharedPreferences != null) {
            sSharedPreferences.edit()
                            .putInt(key, value)
                            .commit();
        }
    }

    /**
     * Falls back to def on an empty key or a missing store; for example, getPreferenceInt(ctx,
     * "env_android", 0) yields 0 before anything has been saved under that key.
     */
    public static int getPreferenceInt(Context context, String key, int def) {
        setSharedPreferences(context);
        int result = def;
        if (sSharedPreferences != null && !TextUtils.isEmpty(key)) {
            result = sSharedPreferences.getInt(key, def);
        }
        return result;
    }


    public static void savePreferenceBoolean(Context context, String key, boolean value) {
        setSharedPreferences(context);
        if (sSharedPreferences != null) {
            sSharedPreferences.edit()
                            .putBoolean(key, value)
                            .commit();
        }
    }

    public static boolean getPreferenceBoolean(Context context, String key, boolean def) {
        setSharedPreferences(context);
        boolean result = def;
        if (sSharedPreferences != null && !TextUtils.isEmpty(key)) {
            result = sSharedPreferences.getBoolean(key, def);
        }
        return result;
    }

    public static void savePreferenceLong(Context context, String key, long value) {
        setSharedPreferences(context);
        if (sSharedPreferences != null) {
            sSharedPreferences.edit()
                            .putLong(key, value)
                            .commit();
        }
    }

    public static long getPreferenceLong(Context context, String key, long def) {
        setSharedPreferences(context);
        long result = def;
        if (sSharedPreferences != null && !TextUtils.isEmpty(key)) {
            result = sSharedPreferences.getLong(key, def);
        }
        return result;
    }
}
