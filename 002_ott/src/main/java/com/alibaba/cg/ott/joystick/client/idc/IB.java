/*
 * A lazily created singleton implementing IbPublic.IIB whose listener, mode and connection methods
 * do nothing. The static methods create, fetch, test for and release that one instance, and getVer
 * turns the stored version string into an integer.
 */
package com.alibaba.cg.ott.joystick.client.idc;

import com.alibaba.cg.ott.joystick.client.idc.ib.IbPublic;
import com.alibaba.cg.ott.joystick.commonutil.LogEx;

public class IB implements IbPublic.IIB {

    private String mVer;

    private String tag() {
        return LogEx.tag(this);
    }

    public interface IIBInfoListener {

        void onAvailable();

        void onUnavailabe();
    }

    private static IB mInst;

    /**
     * Replaces any existing instance without calling closeObj on it.
     */
    public static void createInst() {
        mInst = new IB();
    }

    /**
     * The field is cleared before closing, so haveInst already reports false while closeObj runs.
     */
    public static void freeInstIf() {
        if (mInst != null) {
            IB localInst = mInst;

            mInst = null;

            localInst.closeObj();
        }
    }

    public static IB getInst() {
        if (mInst == null) {
            mInst = new IB();
        }

        return mInst;
    }

    public static boolean haveInst() {
        return mInst != null;
    }

    private IbPublic.IbMode mIbMode = IbPublic.IbMode.DEFAULT;

    private IB() {
        LogEx.i(tag(), "hit");

    }

    /**
     * Scales the version by 100 and truncates to int, e.g. "1.5" gives 150.
     */
    public int getVer() {
        return (int)(Float.parseFloat(mVer) * 100);
    }

    private void closeObj() {

    }

    @Override
    public void registerIbListeners(IbPublic.IIbListener listener) {

    }

    @Override
    public void unregisterIbListeners(IbPublic.IIbListener listener) {

    }

    @Override
    public void changeMode(IbPublic.IbMode newMode) {
    }

    public void connect(String addr, int port) {

    }

    public void disConnect() {
    }
}
