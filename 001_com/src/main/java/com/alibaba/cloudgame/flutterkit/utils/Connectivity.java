package com.alibaba.cloudgame.flutterkit.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the type of the active network for the connectivity channel: "wifi", "mobile",
 * "ethernet", or "none" when there is no connected network or its type is another one.
 */
public class Connectivity {
    private final ConnectivityManager connectivityManager;

    public Connectivity(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public String getNetworkType() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "none";
        }
    }

    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }
}
