/*
 * Answers method calls from a Flutter method channel by method name, with values from the device,
 * the app's shared preferences, or the CGSystemProtocol service. When that service is absent, each
 * branch that needs it replies with a fixed default such as true, false, 0 or -1 instead of
 * failing. Unknown method names get notImplemented. The Wi-Fi name lookup keeps its result in a
 * static field shared by all instances, so once a real SSID is found, later calls return it
 * without asking the system again. Two methods act after replying: exitApp replies before tearing
 * down the activities and the process, and flutterInitFinish replies before announcing any
 * passport session.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.idlefish.flutterboost.FlutterBoost;
import com.quatero.cloudgame.framework.passport.PassportUtils;
import com.quatero.cloudgame.framework.utils.ExitAppUtil;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.base.CGSystemProtocol;
import com.quatero.cloudgame.widget.CGToastUtil;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.DisplayUtils;
import com.quatero.cloudgame.widget.LogUtil;
import com.taobao.application.common.ApmManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ACGFlutterSystemChannel implements MethodChannel.MethodCallHandler  {
    /**
     * The placeholder SSID that Android reports when the real name is not available. Every check
     * here compares it case-insensitively and treats it like an empty name.
     */
    final private String WIFISSID_UNKNOW = "<unknown ssid>";
    /**
     * The cached SSID, shared across instances. Only a real name stops later lookups; an empty,
     * null or placeholder value left here makes the next call search again.
     */
    private static String sSSID = "";

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // The service is looked up on every call rather than held in a field, so it may be null at
        // any call. Every branch that uses it checks for null first.
        CGSystemProtocol systemProtocol = QuateRoGameService.getService(CGSystemProtocol.class);
        switch (call.method) {
            case "getWifiName": {
                result.success(getWifiName());
                break;
            }
            case "isAppInBackGround": {
                result.success(systemProtocol != null ? systemProtocol.isAppInBackGround() : true);
                break;
            }
            case "isScreenLocked": {
                result.success(isLocked());
                break;
            }
            case "isAppInBackGroundOrLocked": {
                result.success((systemProtocol == null || systemProtocol.isAppInBackGround()) &&
                        isLocked());
                break;
            }
            case "setBrightness": {
                // Expects a map with a double "bright" and a boolean "save". A missing key unboxes
                // null and throws, and an Integer where a double is expected throws
                // ClassCastException. Both are caught below and answered with false rather than an
                // error.
                if (call.arguments instanceof Map) {
                    try {
                        double bright = call.argument("bright");
                        boolean save = call.argument("save");
                        result.success(systemProtocol != null ? systemProtocol.setBrightness(bright, save) : false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        result.success(false);
                    }
                    break;
                }
                result.success(false);
                break;
            }
            case "getWinCurrentBrightness": {
                result.success(systemProtocol != null ? systemProtocol.getWinCurrentBrightness() : true);
                break;
            }
            case "getServerTime": {
                result.success(systemProtocol != null ? systemProtocol.getServerTime() : 0L);
                break;
            }
            case "hasNotificationPermission": {
                result.success(systemProtocol != null ? systemProtocol.hasNotificationPermission() : true);
                break;
            }
            // Reply codes: -1 means no service, 0 means the dialog was not shown, 1 means the user
            // declined and 2 means the user confirmed. A shown dialog replies later through the
            // callback, and a dialog that is not shown replies at once.
            case "showNotificationPermissionDialogIfCan": {
                if (systemProtocol != null) {
                    boolean showed = systemProtocol.showNotificationPermissionDialogIfCan((Map<String, String>) call.arguments, new CGSystemProtocol.OnConfirmResult() {
                        @Override
                        public void confirmResult(boolean confirm) {
                            result.success(confirm ? 2 : 1);
                        }
                    });
                    if (!showed) {
                        result.success(0);
                    }

                } else {
                    result.success(-1);
                }
                break;
            }
            case "gotoNotificationSettings": {
                if (systemProtocol != null) {
                    systemProtocol.gotoNotificationSettings();
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }
            // The Flutter shared_preferences plugin stores Dart keys in this file with a
            // "flutter." prefix, and Dart ints as longs, so this reads the Dart-side "cluster"
            // value; it defaults to 0 when unset.
            case "getPaasType": {
                long cluster = ContextUtil.getContext().getSharedPreferences("FlutterSharedPreferences", Activity.MODE_PRIVATE)
                        .getLong("flutter.cluster", 0);
                LogUtil.loge("ACGFlutterSystemChannel", "select" + cluster);
                result.success(cluster);
                break;
            }
            case "showToast": {
                // The toast needs FlutterBoost's current activity. With no activity, or with
                // arguments that are not a map, it replies false and shows nothing.
                Activity activity = FlutterBoost.instance().currentActivity();
                if (activity != null && call.arguments instanceof Map) {
                    try {
                        String message = call.argument("message");
                        CGToastUtil.showToast(activity, message);
                        result.success(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        result.success(false);
                    }
                    break;
                }
                result.success(false);
                break;
            }
            case "showPush": {
                if (systemProtocol != null && call.arguments instanceof Map) {
                    // Only the four keys below are copied into a fresh String map; any other
                    // entries are dropped, and a missing key is stored as a null value.
                    Map<String, Object> arguments = (Map) call.arguments;
                    Map<String, String> params = new HashMap<>();
                    params.put("title", (String) arguments.get("title"));
                    params.put("subTitle", (String) arguments.get("subTitle"));
                    params.put("channelId", (String) arguments.get("channelId"));
                    params.put("channelName", (String) arguments.get("channelName"));
                    systemProtocol.showPush(params);
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }
            case "getNotchWidth": {
                String log = "getNotchWidth, width=" + DisplayUtils.getNotchWidth();
                result.success(DisplayUtils.getNotchWidth());
                break;
            }
            case "exitApp": {
                // Replies first, because exitApp finishes the activities and then the process, and
                // nothing after that can be relied on to run.
                result.success(true);
                exitApp();
                break;
            }
            case "flutterInitFinish": {
                // Replies, then checks the passport state, so a session that already exists at
                // this point is announced through a local broadcast.
                result.success(true);
                checkPassportState();
                break;
            }
            case "getDeviceInfo": {
                result.success(getDeviceInfo());
                break;
            }
            default: {
                result.notImplemented();
            }
        }
    }

    /**
     * Builds a map of four string entries. systemVersion is the numeric SDK level, for example
     * "29", not the release name; name joins manufacturer and model with a hyphen.
     */
    private Map<String, String> getDeviceInfo(){
        Map<String, String> map = new HashMap<>();
        map.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
        map.put("model", "Android");
        map.put("name", Build.MANUFACTURER + "-" + Build.MODEL);
        map.put("systemName", "Android");
        return map;
    }

    /**
     * Tries up to three sources in turn and stops at the first that yields something other than
     * empty or the placeholder. The sources are WifiManager's connection info, the active
     * NetworkInfo's extra info, and the saved configuration whose network id matches. Quotes are
     * stripped at each step, so "\"HomeNet\"" becomes HomeNet. An exception stops the search with
     * whatever value was reached so far, and an empty or placeholder result returns a fixed
     * fallback label.
     */
    private String getWifiName() {
        if (!TextUtils.isEmpty(sSSID) && !WIFISSID_UNKNOW.equalsIgnoreCase(sSSID)) {
            return sSSID;
        }

        try {
            WifiManager wifiMgr = (WifiManager) ContextUtil.getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                WifiInfo info = wifiMgr.getConnectionInfo();
                sSSID = (info != null ? info.getSSID() : null);
                // Trims before the quotes are stripped, so whitespace around the quoted name does
                // not survive.
                sSSID = (sSSID != null) ? sSSID.trim() : null;

                if (!TextUtils.isEmpty(sSSID)) {
                    sSSID = sSSID.replace("\"", "");
                    String log = "wifiInfo.name=" + sSSID;
                }

                if (TextUtils.isEmpty(sSSID) || WIFISSID_UNKNOW.equalsIgnoreCase(sSSID)) {
                    NetworkInfo networkInfo = getNetworkInfo(ContextUtil.getContext());
                    if ((networkInfo != null) && networkInfo.isConnected()) {
                        String extraInfo = networkInfo.getExtraInfo();
                        if (extraInfo != null) {
                            sSSID = extraInfo.replace("\"", "");
                            String log = "networkInfo.name=" + sSSID;
                        }
                    }
                }

                if (TextUtils.isEmpty(sSSID) || WIFISSID_UNKNOW.equalsIgnoreCase(sSSID)) {
                    // This last resort returns the placeholder when nothing matches, or null for a
                    // matching entry that has no SSID. The final check below turns either into the
                    // fallback label.
                    sSSID = getSSIDByNetworkId(ContextUtil.getContext());
                    String log = "getSSIDByNetworkId.name=" + sSSID;
                }
            }
        } catch (Exception ex) {
            TLogUtil.printException(ex);
        }

        // The fallback is returned but not stored, so sSSID keeps the empty or placeholder value
        // and the next call retries.
        if (TextUtils.isEmpty(sSSID) || WIFISSID_UNKNOW.equalsIgnoreCase(sSSID)) {
            return "未知";
        }
        return sSSID;
    }

    /**
     * 获取网络连接信息
     *
     * @param context 上下文
     * @return 当前活动网络信息, 获取失败时为 null
     */
    private NetworkInfo getNetworkInfo(Context context) {
        // Any failure to reach the connectivity service is logged and turns into a null result.
        // The caller treats that as "no network info".
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivity != null) {
                return connectivity.getActiveNetworkInfo();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Matches the connection's network id against the saved configurations and returns that
     * entry's SSID without quotes. It returns null if the entry has no SSID, and the placeholder
     * when the manager is missing or no entry matches.
     */
    private String getSSIDByNetworkId(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            int networkId = wifiManager.getConnectionInfo().getNetworkId();
            List<WifiConfiguration> wifiConfigs = wifiManager.getConfiguredNetworks();

            for (WifiConfiguration wifiConfig : wifiConfigs) {
                if(wifiConfig.networkId==networkId){
                    return wifiConfig.SSID != null ? wifiConfig.SSID.replace("\"", "") : null;
                }
            }
        }

        return WIFISSID_UNKNOW;
    }

    /**
     * Broadcasts "ACGUserPassportLoginSuccess" within the app through LocalBroadcastManager,
     * carrying the user id and session token. It does so only for init status 5 or 3; every other
     * status is only logged.
     */
    private void checkPassportState() {
        int status = PassportUtils.getInitStatus();
        TLogUtil.iLog("passport", "checkPassportState", "status="+status);
        if ((status == 5) || (status == 3)) {
            Intent intent = new Intent("ACGUserPassportLoginSuccess");
            intent.putExtra("userId", PassportUtils.getUserId());
            intent.putExtra("sessionToken", PassportUtils.getSessionId());
            LocalBroadcastManager.getInstance(ContextUtil.getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Picks an activity to end the app from, preferring FlutterBoost's current one and falling
     * back to ApmManager's top activity. With neither, it returns at once, so the service and
     * process are left running.
     */
    private void exitApp() {
        Activity activity = FlutterBoost.instance().currentActivity();
        if (activity == null) {
            activity = ApmManager.getTopActivity();
        }

        if (activity == null) {
            return;
        }

        try {
            // A failure in finishAffinity is only logged, so the service and process teardown
            // below still runs.
            activity.finishAffinity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ExitAppUtil.finishService(activity);
        ExitAppUtil.finishProcess();
    }

    /**
     * Reports whether the keyguard is restricting input. It returns false when no app context is
     * available.
     */
    private boolean isLocked() {
        if (ContextUtil.getContext() == null) {
            return false;
        }
        KeyguardManager km = (KeyguardManager) ContextUtil.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        boolean bLocked = km.inKeyguardRestrictedInputMode();
        return bLocked;
    }
}
