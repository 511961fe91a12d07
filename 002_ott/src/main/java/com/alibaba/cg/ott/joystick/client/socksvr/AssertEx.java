package com.alibaba.cg.ott.joystick.client.socksvr;

import com.alibaba.cg.ott.joystick.commonutil.LogEx;

/**
 * Logic checks that log a failure with its stack and let execution go on; callers rely on
 * carrying on past a failed check.
 */
public class AssertEx {

    public static void logic(boolean cond) {
        logic("logic check failed", cond);
    }

    public static void logic(String msg, boolean cond) {
        if (!cond) {
            LogEx.e("AssertEx", new IllegalStateException(msg));
        }
    }

    /**
     * Logs each remaining item when the array is not empty.
     */
    public static void checkEmptyArr(Object[] arr, String what) {
        if (null != arr && arr.length > 0) {
            for (Object item : arr) {
                LogEx.e("AssertEx", "remain " + what + ": " + item);
            }
            logic(what + " not empty", false);
        }
    }
}
