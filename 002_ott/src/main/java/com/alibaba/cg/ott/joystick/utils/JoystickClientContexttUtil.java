/*
 * Holds one process-wide Context in a static field; getContext returns null until setContext has
 * been called.
 */
package com.alibaba.cg.ott.joystick.utils;

import android.content.Context;

public class JoystickClientContexttUtil {
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context context) {
        JoystickClientContexttUtil.mContext = context;
    }
}
