/*
 * Maps each connectivity type to the network-type value used with Android's ConnectivityManager
 * and to the interface name prefixes that identify it. It fronts two helpers: _ConnMonitor for the
 * current type and change listeners, and _ConnProp for IP and MAC lookups. Creating the instance
 * fills the map and then creates both helpers, and freeing it releases them in reverse order. The
 * enum's param() reads the map through getInst(), so it works only while the instance exists.
 */
package com.alibaba.cg.ott.joystick.client.idc.util;

import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.cg.ott.joystick.client.socksvr.AssertEx;
import com.alibaba.cg.ott.joystick.commonutil.LogEx;
import com.alibaba.cg.ott.joystick.commonutil.StrUtil;

import java.util.HashMap;
import java.util.Locale;

public class ConnectivityMgr {
    public interface IConnectivityListener {
        public void onConnectivityChanged(ConnectivityType c);
    }

    /**
     * NONE must stay first: the monitor scans values() from index 1, and the order after it
     * decides which connected type wins.
     */
    public enum ConnectivityType {
        NONE,
        ETHERNET,
        WIFI,
        MOBILE,
        PPPOE;

        @NonNull
        public ConnectivityParam param() {
            // NONE has no entry in the map, so callers must rule it out before asking for
            // parameters.
            AssertEx.logic(this != NONE);

            ConnectivityParam ret = getInst().mParams.get(this);
            AssertEx.logic("invalid type: " + this, ret != null);
            return ret;
        }
    }

    public static class ConnectivityParam {
        /**
         * Network type passed to ConnectivityManager.getNetworkInfo for this connectivity.
         */
        public final int mSdkVal;
        /**
         * Lowercase prefixes compared against the start of an interface name.
         */
        private final String[] mNiNamePrefixes;

        ConnectivityParam(int sdkVal, String... niNamePrefixes) {
            this.mSdkVal = sdkVal;
            this.mNiNamePrefixes = niNamePrefixes;
        }

        @Override
        public String toString() {
            String ipn = "";

            // MOBILE, for example, prints as "[sdk val: 0, interface name: rmnet ccmni ]", with a
            // trailing space.
            for (String item : this.mNiNamePrefixes) {
                ipn += item + " ";
            }

            return "[sdk val: " + this.mSdkVal + ", interface name: " + ipn + "]";
        }

        /**
         * The name is lowercased with Locale.US before the prefix test, so "WLAN0" matches WIFI's
         * "wlan"; names that StrUtil rejects return false.
         */
        public boolean isNetworkInterfaceNameMatch(String name) {
            if (!StrUtil.isValidStr(name)) {
                return false;
            }

            boolean isok = false;

            for (String prefix : this.mNiNamePrefixes) {
                if (name.toLowerCase(Locale.US).startsWith(prefix)) {
                    isok = true;
                    break;
                }
            }

            return isok;
        }
    }

    /**
     * Filled once in the constructor; PPPOE's value comes from reflection and may be -1.
     */
    private HashMap<ConnectivityType, ConnectivityParam> mParams = new HashMap<ConnectivityType, ConnectivityParam>();

    private String tag() {
        return LogEx.tag(this);
    }

    private static ConnectivityMgr mInst;

    public static void createInst() {
        mInst = new ConnectivityMgr();
    }

    public static void freeInstIf() {
        Log.e("=====","freeInstIf");
        if (mInst != null) {
            ConnectivityMgr bak = mInst;
            // Cleared before closeObj so that haveInst reports false during teardown.
            mInst = null;
            bak.closeObj();
        }
    }

    public static ConnectivityMgr getInst() {
        AssertEx.logic(mInst != null);

        if (mInst == null) {
            mInst = new ConnectivityMgr();
        }

        return mInst;
    }

    public static boolean haveInst() {
        return (mInst != null);
    }

    private ConnectivityMgr() {
        LogEx.i(this.tag(), "hit");

        // The map is filled before the helpers are created because their lookups call param().
        this.initConnectivityItems();

        _ConnMonitor.createInst();
        _ConnProp.createInst();
    }

    private void closeObj() {
        LogEx.i(this.tag(), "hit");
        // Helpers are freed in the reverse of their creation order.
        _ConnProp.freeInstIf();
        _ConnMonitor.freeInstIf();
    }

    public void registerConnectivityListener(IConnectivityListener l) {
        _ConnMonitor.getInst().registerListener(l);
    }

    public void unregisterConnectivityListenerIf(IConnectivityListener l) {
        _ConnMonitor.getInst().unregisterListenerIf(l);
    }

    public ConnectivityType getCurrentConnectivity() {
        return _ConnMonitor.getInst().getCurrentConnectivity();
    }

    public boolean haveConnectivty() {
        return (this.getCurrentConnectivity() != ConnectivityType.NONE);
    }

    public String getIPAddress(ConnectivityType c) {
        return _ConnProp.getInst().getIPAddress(c);
    }

    public String getIPAddressOfCurrentConnectivity() {
        ConnectivityType c = this.getCurrentConnectivity();

        // NONE is handled here because param() asserts against it; with no connectivity the
        // address is the empty string.
        if (c != ConnectivityType.NONE) {
            return this.getIPAddress(c);
        } else {
            return "";
        }
    }

    public String getMacAddress(ConnectivityType c) {
        return _ConnProp.getInst().getMacAddress(c);
    }

    private void initConnectivityItems() {
        // The values 9, 1 and 0 are the network types passed to getNetworkInfo; MOBILE accepts
        // either of two interface prefixes.
        this.mParams.put(ConnectivityType.ETHERNET, new ConnectivityParam(9, "eth"));
        this.mParams.put(ConnectivityType.WIFI, new ConnectivityParam(1, "wlan"));
        this.mParams.put(ConnectivityType.MOBILE, new ConnectivityParam(0, "rmnet", "ccmni"));
        this.mParams.put(ConnectivityType.PPPOE, new ConnectivityParam(this.getPppoeSdkVal(), "ppp"));
    }

    /**
     * Reads the int field TYPE_PPPOE from the runtime class of the system ConnectivityManager, and
     * getDeclaredField sees only fields declared on that exact class. If the manager is null, or
     * the field is missing or inaccessible, the method returns -1.
     */
    private int getPppoeSdkVal() {
        int ret = -1;

        try {
            if (SharelibCtx.connMgr() != null) {
                ret = ReflectUtil.getInt(SharelibCtx.connMgr(), SharelibCtx.connMgr().getClass(), "TYPE_PPPOE");
            }
        } catch (IllegalAccessException e) {
            LogEx.w(this.tag(), "get TYPE_PPPOE failed");
        } catch (NoSuchFieldException e) {
            LogEx.w(this.tag(), "get TYPE_PPPOE failed");
        }

        LogEx.i(this.tag(), "pppoe sdk value is: " + ret);
        return ret;
    }
}
