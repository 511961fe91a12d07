/*
 * Answers Dart queries about the build, the device and the network. Most answers are delegated to
 * XUtils, XEnv, DeviceUtil and ContextUtil and returned as strings, booleans or small maps.
 * getAPNType classifies the active connection into a short label, and moveToFront brings this
 * app's task to the front.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.DeviceUtil;
import com.quatero.cloudgame.widget.LogUtil;
import com.quatero.cloudgame.widget.XEnv;
import com.quatero.cloudgame.widget.XUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ACGFlutterEnvironmentChannel implements MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "fetchEnvironment":
                result.success(fetchEnvironment());
                break;
            case "fetchNetworkStatus":
                String network;
                // Without an application context, the status is "unknown" and no system service is
                // queried.
                if (ContextUtil.getContext() != null) {
                    network = getAPNType(ContextUtil.getContext());
                } else {
                    network = "unknown";
                }
                // The reply has one key, for example {"network": "WIFI"}.
                Map<String, String> data = new HashMap<>(1);
                data.put("network", network);
                result.success(data);
                break;
            case "getConfig":
                result.success(getConfig());
                break;
            case "isDebugPackage":
                result.success(isDebugPackage());
                break;
            case "isMonkeyPackage":
                result.success(isMonkeyPackage());
                break;
            case "isLowTierDevice":
                result.success(DeviceUtil.checkIfRunningInLowTierDevice());
                break;
            case "getDeviceScore":
                result.success(DeviceUtil.getScore());
                break;
            case "moveToFront":
                moveTaskToFront(ContextUtil.getContext());
                // Replies success even if moving failed, because moveTaskToFront swallows every
                // exception.
                result.success(null);
                break;
            case "getMTLBuildId":
                result.success(XUtils.getMTLBuildId());
                break;
            case "getPackageName":
                result.success(XUtils.getAppPackageName(ContextUtil.getContext()));
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    @SuppressLint("MissingPermission")
    private void moveTaskToFront(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans at most 20 running tasks and moves the first whose base activity belongs to
            // this package.
            List<ActivityManager.RunningTaskInfo> allTasks = am.getRunningTasks(20);
            for (ActivityManager.RunningTaskInfo aTask : allTasks) {
                if (aTask.baseActivity.getPackageName().equals(context.getPackageName())) {
                    LogUtil.logd("ACGFlutterEnvironmentChannel", "moveTaskToFront getPackageName "+context.getPackageName());
                    am.moveTaskToFront(aTask.id,1);
                    break;
                }
            }
        }catch (Exception e){

        }

    }

    /**
     * Returns the string "1" or "0" rather than a boolean, unlike isMonkeyPackage.
     */
    private String isDebugPackage() {
        if (XUtils.isDebugPackage()) {
            return "1";
        }
        return "0";
    }

    private boolean isMonkeyPackage() {
        return XUtils.isMonkeyPackage();
    }

    public String getAPNType(Context context) {
        String netType;
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        // No active network gives "NoNetwork".
        if (info == null) {
            netType = "NoNetwork";
            return netType;
        }
        int nType = info.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "WIFI";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = info.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Because && binds tighter than ||, the roaming check in the 3G branch applies only to
            // EVDO_0. UMTS and HSDPA give "3G" even when roaming. LTE while roaming fails both
            // tests and gives "2G".
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
                    && !mTelephony.isNetworkRoaming()) {
                netType = "4G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    && !mTelephony.isNetworkRoaming()) {
                netType = "3G";
            } else {
                // every other mobile subtype is reported as 2G
                netType = "2G";
            }
        } else {
            // Any connection that is neither Wi-Fi nor mobile gives "unknown".
            netType = "unknown";
        }
        return netType;
    }

    private Map<String, Object> fetchEnvironment() {
        Map<String, Object> params = new HashMap<>();
        int env = XEnv.getEnv();
        // Only 0, 1 and 2 pass through; any other value is reported as "0". For example, env 2
        // gives "2" and env 5 gives "0".
        params.put("env", env == 0 || env == 1 || env == 2 ? String.valueOf(env) : "0");
        return params;
    }

    private Map<String, Object> getConfig() {
        Map<String, Object> params = new HashMap<>();
        params.put("utdid", XUtils.getUtdid());
        params.put("appPackageKey", XUtils.getAppPackageName(ContextUtil.getContext()));
        params.put("channelId", XUtils.getChannelIdFromResources(ContextUtil.getContext()));
        return params;
    }

}
