package com.alibaba.cg.ott.joystick.client.idc.ib;

import android.view.KeyEvent;

/**
 * Types of the input bridge: the keys a pad sends, and the remote-control interface that sends
 * them to the TV.
 */
public class IbPublic {

    public enum IbMode {
        DEFAULT,
    }

    public interface IIbListener {
    }

    public interface IIB {
        void registerIbListeners(IIbListener listener);

        void unregisterIbListeners(IIbListener listener);

        void changeMode(IbMode newMode);
    }

    /**
     * mAndroidVal is the Android key code the TV receives. ROOM's press is sent as the room packet
     * instead.
     */
    public enum IbKey {
        UP(KeyEvent.KEYCODE_DPAD_UP),
        DOWN(KeyEvent.KEYCODE_DPAD_DOWN),
        LEFT(KeyEvent.KEYCODE_DPAD_LEFT),
        RIGHT(KeyEvent.KEYCODE_DPAD_RIGHT),
        ENTER(KeyEvent.KEYCODE_DPAD_CENTER),
        UP_LEFT(KeyEvent.KEYCODE_DPAD_UP_LEFT),
        UP_RIGHT(KeyEvent.KEYCODE_DPAD_UP_RIGHT),
        DOWN_LEFT(KeyEvent.KEYCODE_DPAD_DOWN_LEFT),
        DOWN_RIGHT(KeyEvent.KEYCODE_DPAD_DOWN_RIGHT),
        ESC(KeyEvent.KEYCODE_ESCAPE),
        HOME(KeyEvent.KEYCODE_HOME),
        A(KeyEvent.KEYCODE_BUTTON_A),
        B(KeyEvent.KEYCODE_BUTTON_B),
        X(KeyEvent.KEYCODE_BUTTON_X),
        Y(KeyEvent.KEYCODE_BUTTON_Y),
        LT(KeyEvent.KEYCODE_BUTTON_L2),
        LB(KeyEvent.KEYCODE_BUTTON_L1),
        RT(KeyEvent.KEYCODE_BUTTON_R2),
        RB(KeyEvent.KEYCODE_BUTTON_R1),
        OTT_BACK(KeyEvent.KEYCODE_BACK),
        START(KeyEvent.KEYCODE_BUTTON_START),
        ROOM(KeyEvent.KEYCODE_BUTTON_MODE),
        L3(KeyEvent.KEYCODE_BUTTON_THUMBL),
        R3(KeyEvent.KEYCODE_BUTTON_THUMBR),
        ;

        public final int mAndroidVal;

        IbKey(int androidVal) {
            mAndroidVal = androidVal;
        }
    }

    /**
     * Each send returns false, sending nothing, while no TV session is established.
     */
    public interface IIbRc {
        boolean sendKeyEventIf(IbKey key, boolean bMake);

        boolean sendKeyEvent(int keyCode, boolean bMake);

        boolean sendStickEventIf(boolean bIsLeft, float hatX, float hatY, int hatZ, boolean newPackatFlag);

        boolean sendMouseEvent(int event, int action, float x, float y);

        boolean sendText(String text);
    }
}
