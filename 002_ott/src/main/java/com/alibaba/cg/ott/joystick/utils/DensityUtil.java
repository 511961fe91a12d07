package com.alibaba.cg.ott.joystick.utils;

import com.quatero.cloudgame.widget.DisplayUtils;

public class DensityUtil {

    /**
     * dp to px at the display's density, rounded to the nearest pixel.
     */
    public static int dp2px(float dp) {
        return DisplayUtils.dip2px(dp);
    }
}
