package com.alibaba.cg.ott.joystick.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;

/**
 * The pad's short haptic pulse on key presses and stick touches.
 */
public class VibratorCfg {
    private static final long VIBRATE_MS = 20;

    /**
     * Vibrates when the joystick's context is set and the phone has a vibrator.
     */
    @SuppressLint("MissingPermission")
    public static void vibrateIf() {
        Context context = JoystickClientContexttUtil.getContext();
        if (null == context) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (null != vibrator && vibrator.hasVibrator()) {
            vibrator.vibrate(VIBRATE_MS);
        }
    }
}
