package com.alibaba.cg.ott.joystick.utils;

import android.content.res.Resources;

public class DensityUtil {

    /**
     * dp to px at the display's density, rounded to the nearest pixel.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
