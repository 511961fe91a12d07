/*
 * Routes logging through one class so that call sites share the same tag and message forms.
 */
package com.alibaba.cg.ott.joystick.commonutil;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; tag(obj) names the object's class.
 */
public class LogEx {

    public static String tag(Object obj) {
        // Anonymous classes give an empty simple name.
        return null == obj ? "null" : obj.getClass().getSimpleName();
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        // The throwable's string becomes the message, and its stack trace is logged with it.
        Log.e(tag, String.valueOf(tr), tr);
    }
}
