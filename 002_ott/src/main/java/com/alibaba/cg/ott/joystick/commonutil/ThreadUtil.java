/*
 * Tells whether the calling thread runs the main looper.
 */
package com.alibaba.cg.ott.joystick.commonutil;

import android.os.Looper;

public class ThreadUtil {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
