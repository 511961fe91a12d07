package com.calbetra.agileplugin.redirect;

import android.graphics.drawable.Drawable;

/**
 * Shims through which plug-in code resolves resource ids; with one resource table they pass
 * straight to the given Resources.
 */
public class Resources {

    public static int getColor(android.content.res.Resources res, int id) {
        return res.getColor(id);
    }

    public static String getString(android.content.res.Resources res, int id) {
        return res.getString(id);
    }

    public static Drawable getDrawable(android.content.res.Resources res, int id) {
        return res.getDrawable(id);
    }

    public static float getDimension(android.content.res.Resources res, int id) {
        return res.getDimension(id);
    }
}
