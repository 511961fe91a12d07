package com.alibaba.cg.ott.joystick.commonutil;

import android.content.Context;

import com.quatero.cloudgame.widget.XUtils;

public class JoystickUtil {

    /**
     * The app's versionName from its package info, or "" when it cannot be read.
     */
    public static String getVersionName(Context ctx) {
        return XUtils.getVersionName(ctx);
    }
}
