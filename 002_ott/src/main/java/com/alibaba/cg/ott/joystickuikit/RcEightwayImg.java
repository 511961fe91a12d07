/*
 * Turns the five-way pad into eight directions by giving it eight arms and its own centre id;
 * touch handling is inherited unchanged.
 */
package com.alibaba.cg.ott.joystickuikit;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.cg.ott.joystick.R;

/**
 * Eight-way pad: the five-way pad with the four diagonals, keyed by the R.attr.state_8way_pressed_*
 * ids.
 */
public class RcEightwayImg extends RcFivewayImg {
    /**
     * Ordered clockwise from right in 45° steps, matching the index wayAt computes: for 100°,
     * round(100 × 8 / 360) = 2 gives down, and for 350°, 8 % 8 = 0 gives right.
     */
    private static final int[] WAY_IDS = {R.attr.state_8way_pressed_right, R.attr.state_8way_pressed_down_right,
            R.attr.state_8way_pressed_down, R.attr.state_8way_pressed_down_left, R.attr.state_8way_pressed_left,
            R.attr.state_8way_pressed_up_left, R.attr.state_8way_pressed_up, R.attr.state_8way_pressed_up_right};
    /**
     * Sub-key type for each entry above, so a right touch maps to type 3 and down-right to type 7.
     */
    private static final int[] WAY_SUB_TYPES = {3, 7, 1, 6, 2, 4, 0, 5};

    public RcEightwayImg(Context context) {
        super(context);
        setWays(WAY_IDS, WAY_SUB_TYPES, R.attr.state_8way_pressed_center);
    }

    public RcEightwayImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWays(WAY_IDS, WAY_SUB_TYPES, R.attr.state_8way_pressed_center);
    }
}
