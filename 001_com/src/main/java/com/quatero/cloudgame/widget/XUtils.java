/*
 * Gathers app and device facts for the rest of the program: channel and TTID strings, version name
 * and code, package and process names, build flags read from string resources, a persistent device
 * GUID and the utdid. Most getters cache their result in a static field and recompute only while
 * that field still holds its empty or sentinel value, so a lookup that returns the empty value is
 * retried on the next call. getGUID hashes the MAC address and IMEI with MD5 and stores the result
 * through StorageTools so it survives restarts. The remaining helpers check permissions, read
 * string resources by name and build URL-encoded query strings.
 */
package com.quatero.cloudgame.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.taobao.windvane.util.PhoneInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.calbetra.agileplugin.redirect.Resources;
import com.ut.device.UTDevice;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;

public class XUtils {

    public static final String sRsapublishkeyTlog = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDTqzowJRz9hTul/fdc64wlJw2szwSQO0e97fa2BHCZSHYUbpdMkijQL7ztMDCJxnu2l3qfskK6Oq9b961KaKgyb1+k5imiLMPxujI5SGu9uaK+X+3RDLsoSNAmVgnMq+sOTS6W92lLYHQW9wVuVLF4TvkbVEWiYP8ktF+TF6EVAwIDAQAB";
    private static final String DEFAULT_CHANNEL_ID = "600000";
    public static final String sAppId = "cloudgame_ott_helper";
    private static String sGUID;
    private static String sBuildId;
    private static String sMacAddress;
    private static String sIMEI;
    private static Boolean sIsMonkeyPackage;
    private static String sDebugPackage;
    private static String sUtdid;

    /**
     * Empty means the channel has not been resolved yet.
     */
    private static volatile String sChannelId = "";

    /**
     * Looks up a string resource named "ttid" in the app package. When that resource does not
     * exist, the default is returned without caching, so later calls look again. An exception or
     * an empty resource value caches the default instead.
     */
    public static String getChannelIdFromResources(Context context) {
        if (TextUtils.isEmpty(sChannelId)) {
            String channelId = DEFAULT_CHANNEL_ID;
            try {
                int channelIdResId = context.getResources()
                                .getIdentifier("ttid", "string", context.getPackageName());
                if (channelIdResId <= 0) {
                    return DEFAULT_CHANNEL_ID;
                }
                String channelIdStr = Resources.getString(context.getResources(), channelIdResId);
                if (!TextUtils.isEmpty(channelIdStr)) {
                    channelId = channelIdStr;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sChannelId = channelId;
        }
        return sChannelId;
    }

    private static volatile String sTTID = "";

    public static String getTTID(Context context) {
        if (TextUtils.isEmpty(sTTID)) {
            sTTID = getChannelIdFromResources(context)
                            + "@" + sAppId
                            + "_"
                            + getVersionName(context);
        }
        return sTTID;
    }

    public static boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * True only when the string resource named isDebugPackage reads exactly "1". An empty or
     * missing resource is read again on every call, because the cache check is for emptiness.
     */
    public static boolean isDebugPackage() {
        if (TextUtils.isEmpty(sDebugPackage)) {
            sDebugPackage = getStringValue(ContextUtil.getContext(), "isDebugPackage");
        }
        return "1".equals(sDebugPackage);
    }

    /**
     * Unlike isDebugPackage, the Boolean wrapper lets a false answer be cached too, so the
     * resource is read once per process.
     */
    public static boolean isMonkeyPackage() {
        if (sIsMonkeyPackage == null) {
            sIsMonkeyPackage = "1".equals(getStringValue(ContextUtil.getContext(), "isMonkeyPackage"));
        }
        return sIsMonkeyPackage;
    }

    private static volatile String sVersionName = "";

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(sVersionName)) {
            sVersionName = getAppVersionName(context);
        }
        return sVersionName;
    }

    /**
     * Uses the application context's PackageManager when one exists. On NameNotFoundException the
     * empty string is returned, which getVersionName treats as not cached.
     */
    private static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            if (null == context.getApplicationContext()) {
                versionName = context.getPackageManager()
                                .getPackageInfo(context.getPackageName(), 0).versionName;
            } else {
                versionName = context.getApplicationContext().getPackageManager()
                                .getPackageInfo(context.getPackageName(), 0).versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }

    private static volatile int sVersionCode = -1;

    /**
     * -1 marks not loaded; a failed lookup stores 0, so unlike the string getters it is not
     * retried.
     */
    public static int getVersionCode(Context context) {
        if (sVersionCode == -1) {
            PackageInfo packageInfo = getPackageInfo(context);
            sVersionCode = packageInfo != null ? packageInfo.versionCode : 0;
        }
        return sVersionCode;
    }

    /**
     * Finds this process by matching its pid in the list of running processes. Returns the empty
     * string when the context is null, the service or list is unavailable, or no entry matches.
     */
    public static String getCurProcessName(final Context context) {
        if (context == null) {
            return "";
        }
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                        Context.ACTIVITY_SERVICE);
        if (activityManager != null && activityManager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess != null && appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return "";
    }

    private static volatile String sPackageName = "";

    public static String getAppPackageName(Context context) {
        if (TextUtils.isEmpty(sPackageName)) {
            PackageInfo packageInfo = getPackageInfo(context);
            sPackageName = packageInfo != null ? packageInfo.packageName : "";
        }
        return sPackageName;
    }

    /**
     * Android gives secondary processes names that differ from the package name (commonly
     * package:suffix), so equal names mean the main process. When either name cannot be found, the
     * method assumes the main process and returns true.
     */
    public static boolean isMainProcess(final Context context) {
        String processName = getCurProcessName(context);
        String packageName = getAppPackageName(context);
        return (TextUtils.isEmpty(processName) || TextUtils.isEmpty(packageName)) ? true : processName.equals(packageName);
    }

    /**
     * Callers in this class read only versionCode and packageName from the result; any exception
     * yields null.
     */
    @SuppressLint("WrongConstant") private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static final String BROADCAST_PERMISSION = "com.alibaba.cg.ott.helper.helper_broadcast";

    /**
     * Resolution order is the in-memory value, then the stored "guid" preference, then a newly
     * computed value that is saved for later runs.
     */
    public static String getGUID(Context context) {
        if (TextUtils.isEmpty(sGUID)) {
            sGUID = StorageTools.getPreference(context, "guid");
            if (TextUtils.isEmpty(sGUID)) {
                String macAddress = getMacAddress(context);
                String imei = getIMEI(context);
                // 02:00:00:00:00:00 is the placeholder Android reports when the real MAC is
                // hidden, so it is treated the same as having no MAC.
                if (TextUtils.isEmpty(macAddress) || "02:00:00:00:00:00".equalsIgnoreCase(macAddress)) {
                    if (TextUtils.isEmpty(imei)) {
                        // With neither a usable MAC nor an IMEI, a random UUID is hashed, so the
                        // GUID stays stable across runs only because it is persisted below.
                        sGUID = md5(UUID.randomUUID().toString());
                    } else {
                        // The MAC here is empty or the placeholder, but it is still part of the
                        // hashed text together with the IMEI.
                        sGUID = md5(macAddress + "&" + imei + "&&");
                    }
                } else {
                    sGUID = md5(macAddress + "&" + imei + "&&");
                }
                // md5 returns the empty string on failure; nothing is saved in that case, and the
                // next call tries again.
                if (TextUtils.isEmpty(sGUID)) {
                    return "";
                }
                StorageTools.savePreference(context, "guid", sGUID);
            }
        }
        return sGUID;
    }

    /**
     * If the lookup throws, the field stays as it was, and any later call retries while the field
     * is empty.
     */
    private static String getMacAddress(Context context) {
        if (TextUtils.isEmpty(sMacAddress)) {
            try {
                sMacAddress = NetworkUtil.getWifiAddress(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sMacAddress;
    }

    private static String getIMEI(Context context) {
        if (TextUtils.isEmpty(sIMEI)) {
            try {
                /******
                 * 获取手机 IMEI 需要动态申请权限
                 *******/
                boolean readStateGranted = checkPermissionM(context,
                                Manifest.permission.READ_PHONE_STATE);
                // Without READ_PHONE_STATE, the empty string is returned and nothing is cached, so
                // a call made after the permission is granted can read the IMEI.
                if (!readStateGranted) {
                    return "";
                }
                sIMEI = PhoneInfo.getImei(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sIMEI;
    }

    /**
     * get the utdid.
     */
    public static String getUtdid() {
        // Returns the empty string when ContextUtil.getContext() gives null; otherwise the first
        // non-empty utdid is cached.
        Context context = ContextUtil.getContext();
        if (context == null) {
            return "";
        }
        if (TextUtils.isEmpty(sUtdid)) {
            sUtdid = UTDevice.getUtdid(context);
            LogUtil.logd("XUtils", "getUtdid, UTDevice.getUtdid=" + sUtdid);
        }
        LogUtil.logd("XUtils", "getUtdid, sUtdid=" + sUtdid);
        return sUtdid;
    }

    private static boolean checkPermissionM(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        // From Android 6.0 (API 23), runtime permission state is checked with ContextCompat; older
        // versions use checkCallingOrSelfPermission, where permissions granted at install time
        // apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = ContextCompat.checkSelfPermission(context, permission);
            return checkPermission == PackageManager.PERMISSION_GRANTED;
        } else {
            return checkPermission(context, permission);
        }
    }

    @SuppressLint("WrongConstant") public static boolean checkPermission(Context context,
                    String permission) {
        boolean result = false;
        try {
            // Any exception during the check is treated as the permission being denied.
            int granted = context.checkCallingOrSelfPermission(permission);
            if (granted == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Produces the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or the empty string if hashing fails. A null input throws inside the try and so
     * also ends in the empty string.
     */
    public static String md5(String string) {
        {
            char hexDigits[] = {
                            '0', '1', '2', '3', '4', '5', '6', '7',
                            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
            };

            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(string.getBytes());
                byte[] temp = md.digest();
                char str[] = new char[16 * 2];
                int k = 0;
                for (byte byte0 : temp) {
                    // byte0 is sign-extended to int before the shift, so & 0xf is required: for
                    // byte 0xAB (-85), 0xFFFFFFAB >>> 4 & 0xf is 0xA and the low nibble is 0xB,
                    // giving "ab".
                    str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                    str[k++] = hexDigits[byte0 & 0xf];
                }
                return new String(str);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Looks up a string resource by name in the app package; a null or empty key, a missing
     * resource or an exception gives the empty string.
     */
    public static String getStringValue(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            try {
                int stringResId = context.getResources().getIdentifier(key, "string", context.getPackageName());
                return stringResId > 0 ? Resources.getString(context.getResources(), stringResId) : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getSchemeUri(String url, Map<String, String> param) {
        if ((param == null) || (param.size() <= 0))
            return url;

        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append("?");

        int index = 0;
        for (Map.Entry<String, String> entry : param.entrySet()) {
            if (index != 0) {
                builder.append("&");
            }
            String key = entry.getKey();
            // String.valueOf turns a null value into the text "null", which is then encoded.
            String value = String.valueOf(entry.getValue());
            builder.append(encode(key, "utf-8"));
            builder.append("=");
            builder.append(encode(value, "utf-8"));
            index++;
        }
        return builder.toString();
    }

    /**
     * Returns null for a null param; Java guarantees UTF-8 support, so the exception branch is not
     * expected to run for the "utf-8" used here.
     */
    private static String encode(String param, String enc) {
        try {
            if (param == null) {
                return null;
            } else {
                return URLEncoder.encode(param, enc);
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }

    }

    /**
     * The cache check is for null rather than emptiness, so an empty string from a missing
     * build_id resource is cached and not looked up again.
     */
    public static String getMTLBuildId() {
        if (sBuildId == null) {
            sBuildId = getStringValue(ContextUtil.getContext(), "build_id");
        }
        return sBuildId;
    }
}
