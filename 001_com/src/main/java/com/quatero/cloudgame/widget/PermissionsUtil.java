/*
 * Decides whether every permission in a list is granted by recording each denied one in a map, and
 * returns true only when that map ends up empty. Runtime checks apply only on API 23 and above.
 * Apps targeting an older SDK are checked through PermissionChecker. For newer targets, the
 * settings-write and overlay permissions get dedicated Settings checks, the rest get the standard
 * runtime check, and on certain device makers a granted result is checked again by a private
 * probe.
 */
package com.quatero.cloudgame.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.ArrayMap;

/**
 * 权限配置类
 */

public class PermissionsUtil {

    private static final String TAG = "PermissionsUtil";

    /**
     * These mirror the platform constants, and PERMISSION_DENIED is the value stored for every
     * denied entry.
     */
    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;

    public static final int PERMISSION_DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * 判断权限是否授权
     *
     * @param context     上下文
     * @param permissions 权限数组
     * @return 是否授权
     */
    public static boolean isGranted(final Context context, final String... permissions) {
        // Keys are permission names, so a permission listed twice is recorded once, and any entry
        // at all means the answer is false.
        final ArrayMap<String, Integer> permissionsMap = new ArrayMap<>();
        //参数判空，参数为空默认授权成功
        if (permissions == null || permissions.length == 0) {
            LogUtil.logd(TAG, "permissions is empty and return");
            // A null or empty list counts as granted, so calling isGranted with only a context
            // returns true.
            return true;
        }
        final int applicationTargetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        // Below API 23 permissions are granted at install time, so the method returns true without
        // checking anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtil.logd(TAG, "SDK_INT < 23 and return");
            return true;
        }
        for (final String permission : permissions) {
            if (applicationTargetSdkVersion < Build.VERSION_CODES.M) {
                LogUtil.logd(TAG, "targetSdkVersion < 23");
                // PermissionChecker also reports app-op denials, so any result other than
                // PERMISSION_GRANTED is treated as denied.
                if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsMap.put(permission, PERMISSION_DENIED);
                }
            } else {
                LogUtil.logd(TAG, "targetSdkVersion >= 23");
                //校验权限
                if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                    if (!Settings.System.canWrite(context)) {
                        permissionsMap.put(Manifest.permission.WRITE_SETTINGS, PERMISSION_DENIED);
                    }
                } else if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                    if (!Settings.canDrawOverlays(context)) {
                        permissionsMap.put(Manifest.permission.SYSTEM_ALERT_WINDOW, PERMISSION_DENIED);
                    }
                } else {
                    // Only an explicit PERMISSION_DENIED is recorded here; a granted result can
                    // still be overturned by the maker-specific probe below.
                    if ((ActivityCompat.checkSelfPermission(context, permission)) == PackageManager.PERMISSION_DENIED) {
                        permissionsMap.put(permission, PERMISSION_DENIED);
                    } else {
                        if (isAbnormalRom()) {
                            //处理特殊适配权限
                            if (!isGranted(context, permission)) {
                                permissionsMap.put(permission, PERMISSION_DENIED);
                                LogUtil.logd(TAG, "check Permission for AbnormalRom:" + Manufacturer.getName() + " :" + permission + " = -1");
                            } else {
                                LogUtil.logd(TAG, "check Permission for AbnormalRom:" + Manufacturer.getName() + " :" + permission + " = 0");
                            }
                        }
                    }
                }
            }
        }
        LogUtil.logd(TAG, "isGranted result: " + permissionsMap.toString());
        // For example, on an API 30 device targeting 30 with CAMERA granted and overlays off, the
        // map holds SYSTEM_ALERT_WINDOW, so the result is false.
        return permissionsMap.isEmpty();
    }

    /**
     * 判断是否是特殊的ROM，针对已授权依然返回未授权的特殊权限进行单独检查
     *
     * @return true 是特殊ROM，false，不是特殊ROM
     */
    private static boolean isAbnormalRom() {
        // True for three makers, each matched case-insensitively through Manufacturer.
        return Manufacturer.isMeizu() || Manufacturer.isVivo() || Manufacturer.isOppo();
    }

    /**
     * 判断给定的权限在特定厂商返回是否授权
     */
    private static boolean isGranted(final Context context, final String permission) {
        // Starts as granted: only READ_PHONE_STATE gets a real probe, and every other permission
        // passes through as granted.
        boolean result = true;
        try {
            if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                //能读到设备软件版本即视为已授权
                result = checkReadPhoneState(context);
            }
            LogUtil.logd(TAG, "isGranted for Rom: " + Manufacturer.getName() + "：context = [" + context + "], permission = [" + permission + "]: result: " + result);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.loge(TAG, "Exception Raised in #isPermissionGranted from Rom " + Manufacturer.getName() + ":" + e.getMessage());
            // Any exception during the probe counts as not granted.
            result = false;
        }
        return result;
    }

    /**
     * Suppresses the lint warning about reading a hardware identifier.
     */
    @SuppressLint("HardwareIds")
    private static boolean checkReadPhoneState(Context context) {
        boolean result = false;
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceSoftwareVersion = telephonyManager.getDeviceSoftwareVersion();
        // A null or empty device software version counts as not granted. Reading it can also
        // throw, and the caller turns that into false.
        if (!TextUtils.isEmpty(deviceSoftwareVersion)) {
            result = true;
        }
        return result;
    }
}
