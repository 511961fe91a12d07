/*
 * Reads the current Wi-Fi SSID through the system WifiManager, using the client context.
 */
package com.alibaba.cg.ott.joystick.client.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.alibaba.cg.ott.joystick.utils.JoystickClientContexttUtil;

public class WifiUtil {

    /**
     * The SSID of the connected Wi-Fi without its quotes, or null when there is none or it is
     * unknown.
     */
    public static String getSSID() {
        Context ctx = JoystickClientContexttUtil.getContext();
        // With no context yet, the method returns no SSID rather than throwing.
        if (null == ctx) {
            return null;
        }
        WifiManager wifiMgr = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null == wifiMgr ? null : wifiMgr.getConnectionInfo();
        String ssid = null == info ? null : info.getSSID();
        if (null == ssid || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        // Strips the surrounding quotes, so "Home" in quotes becomes Home; the length check leaves
        // a lone quote character unchanged.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
