package com.quatero.cloudgame.passport.util;

import android.util.Log;

/**
 * Passport log: writes only while debug is on (PassportManager sets it from the debug package flag).
 */
public final class Logger {
    private static volatile boolean sDebug;

    private Logger() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void printStackTrace(Throwable t) {
        if (sDebug && t != null) {
            Log.e("Passport_Log", Log.getStackTraceString(t));
        }
    }
}
