package com.alibaba.cg.ott.joystick.commonutil;

import android.content.Context;
import android.content.pm.PackageManager;

public class JoystickUtil {

    /**
     * The app's versionName from its package info, or "" when it cannot be read.
     */
    public static String getVersionName(Context ctx) {
        try {
            String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            return null == name ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            LogEx.e("JoystickUtil", e);
            return "";
        }
    }
}
