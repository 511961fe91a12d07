/*
 * Gives string answers about the app environment. It reads a debug flag, builds a JSON config of
 * device and package identifiers, and describes the active network as JSON. getNetworkStatus sorts
 * the active connection into a coarse label through getAPNType.
 */
package com.alibaba.cloudgame.flutterkit.stub;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.XUtils;

import java.util.HashMap;
import java.util.Map;

public class ACGEnvStub {

    /**
     * Returns the raw string XUtils stores under the key "isDebugPackage" for the current context.
     */
    String isDebugPackage() {
        String isDebugPackage = XUtils.getStringValue(ContextUtil.getContext(),
                "isDebugPackage");
        return isDebugPackage;
    }

    String getConfig() {
        // The result is a JSON object with exactly three keys: utdid, appPackageKey and channelId.
        HashMap<String, String> result = new HashMap<>();
        result.put("utdid", XUtils.getUtdid());
        result.put("appPackageKey", XUtils.getAppPackageName(ContextUtil.getContext()));
        result.put("channelId", XUtils.getChannelIdFromResources(ContextUtil.getContext()));

        return JSON.toJSONString(result);
    }

    String getNetworkStatus(){
        // If no context is available the label stays "unknown", and the output becomes
        // {"network":"unknown"}.
        String apnType = "unknown";
        if (ContextUtil.getContext() != null) {
            apnType = getAPNType(ContextUtil.getContext());
        }
        Map<String, Object> network = new HashMap<>(1);
        network.put("network", apnType);
        return JSON.toJSONString(network);
    }

    /**
     * Maps the active network to "NoNetwork", "WIFI", "4G", "3G", "2G" or "unknown". For example,
     * a mobile LTE connection while roaming fails the 4G test, matches neither later test, and
     * falls through to the final "2G".
     */
    private String getAPNType(Context context) {

        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connMgr.getActiveNetworkInfo();
        // With no active network at all, the method returns before any type check.
        if (nInfo == null) {
            return "NoNetwork";
        }

        int nType = nInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";

        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = nInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
                    && !mTelephony.isNetworkRoaming()) {
                return "4G";

            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    && !mTelephony.isNetworkRoaming()) {
                return "3G";

            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    && !mTelephony.isNetworkRoaming()) {
                return "2G";
            }
        } else {
            // Only non-Wi-Fi, non-mobile connections give "unknown". Any mobile subtype left
            // unmatched above ends at the "2G" return below.
            return "unknown";
        }

        return "2G";
    }

}
