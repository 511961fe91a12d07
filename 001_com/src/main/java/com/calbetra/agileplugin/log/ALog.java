/*
 * Sends framework log calls to the ILog set through setILog, or to android.util.Log while none is
 * set; each call reads the shared static sLog, so a later setILog applies at once.
 */
package com.calbetra.agileplugin.log;

import android.util.Log;

/**
 * The framework's log: to the ILog the app sets, else to logcat.
 */
public class ALog {
    private static ILog sLog;

    /**
     * Passing null sends output back to logcat.
     */
    public static void setILog(ILog log) {
        sLog = log;
    }

    public static void e(String tag, String msg) {
        if (sLog != null) {
            sLog.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sLog != null) {
            sLog.e(tag, msg, tr);
        } else {
            Log.e(tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (sLog != null) {
            sLog.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}
