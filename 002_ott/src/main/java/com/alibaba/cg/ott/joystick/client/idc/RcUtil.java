/*
 * Forwards key, click, stick, mouse and text input to the IbPublic.IIbRc returned by
 * IdcApiBu.api().rc(). It uses the same lazily created singleton pattern as IB. The methods whose
 * names end in If return without acting when api() is null. The vibration hooks are empty, so the
 * vibrate calls have no effect.
 */
package com.alibaba.cg.ott.joystick.client.idc;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.KeyEvent;

import com.alibaba.cg.ott.joystick.client.idc.api.IdcApiBu;
import com.alibaba.cg.ott.joystick.client.idc.ib.IbPublic;
import com.alibaba.cg.ott.joystick.commonutil.LogEx;

public class RcUtil {

    private String tag() {
        return LogEx.tag(this);
    }

    private static RcUtil mInst;

    public static void createInst() {
        RcUtil.mInst = new RcUtil();
    }

    public static void freeInstIf() {
        if (mInst != null) {
            RcUtil localInst = mInst;

            mInst = null;

            localInst.closeObj();
        }
    }

    public static RcUtil getInst() {
        if (mInst == null) {
            mInst = new RcUtil();
        }

        return mInst;
    }

    public static boolean haveInst() {
        return mInst != null;
    }

    private RcUtil() {

    }

    private void closeObj() {

    }


    @SuppressLint("MissingPermission")
    public void longVibrateIf() {
    }

    @SuppressLint("MissingPermission")
    public void vibrateIf() {
    }

    /**
     * isTab true sends the press and false the release, matching getKeyEventByIbKey's mapping to
     * ACTION_DOWN or ACTION_UP. Vibration follows only a press that allows long press.
     */
    public void sendKeyEventIf(IbPublic.IbKey key, boolean isTab, boolean isLongPressAllow, int autofirePeriodSecs) {
        if (IdcApiBu.api() == null) {
            return;
        }
        IdcApiBu.api().rc().sendKeyEventIf(key, isTab);
        if (isTab && isLongPressAllow) {
            vibrateIf();
        }
    }

    public void sendKeyEvent(int key, boolean isTab, boolean isLongPressAllow) {
        IdcApiBu.api().rc().sendKeyEvent(key, isTab);
    }

    private KeyEvent getKeyEventByIbKey(IbPublic.IbKey key, boolean isTab) {
        return new KeyEvent(isTab ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, key.mAndroidVal);
    }

    /**
     * Sends a press, then sends the release only if the press call returns true. vibrateIf runs
     * whenever isLongPressAllow is set, whatever the press result.
     */
    public void sendKeyClickEventIf(IbPublic.IbKey key, boolean isLongPressAllow) {
        if (IdcApiBu.api() == null) {
            return;
        }
        if (IdcApiBu.api().rc().sendKeyEventIf(key, true)) {
            IdcApiBu.api().rc().sendKeyEventIf(key, false);
        }

        if (isLongPressAllow) {
            vibrateIf();
        }
    }

    public void sendStickEventIf(boolean isLeft, float axisX, float axisY, int which, boolean triggered) {
        if (IdcApiBu.api() == null) {
            return;
        }
        IdcApiBu.api().rc().sendStickEventIf(isLeft, axisX, axisY, which, triggered);
    }

    /**
     * Logs each event at error level, then forwards the four values unchanged.
     */
    public void sendMouseEvent(int x, int y,float z,float m){
        Log.e("RcVirualMouseView","init,event="+x+",action="+y+",xValue="+z+",yValue"+m);
        IdcApiBu.api().rc().sendMouseEvent(x,y,z,m);
    }

    public void sendText(String str) {
        IdcApiBu.api().rc().sendText(str);
    }
}
