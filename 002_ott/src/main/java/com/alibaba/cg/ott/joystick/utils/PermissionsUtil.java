/*
 * Answers whether the app holds every permission in a list. The public isGranted walks the
 * requested names and records each denied one in a map, and it reports success only when the map
 * stays empty. Special settings-based permissions and devices from some manufacturers get extra
 * checks through the private helpers.
 */
package com.alibaba.cg.ott.joystick.utils;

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

public class PermissionsUtil {
    /***
     * Permission granted
     */
    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;
    /***
     * Permission denied
     */
    public static final int PERMISSION_DENIED = PackageManager.PERMISSION_DENIED;
    private static final String TAG = PermissionsUtil.class.getSimpleName();

    /***
     * Whether to grant all permissions<br/>
     * 是否授予所有权限
     */
    public static boolean isGranted(Context context, String... permissions) {
        // Denied permissions are keys in this map, so a name repeated in the arguments is recorded
        // once. Only whether the map is empty is read at the end.
        ArrayMap<String, Integer> permissionsStatuses = new ArrayMap<>();
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        for (String permission : permissions) {
            // Below API 23 there are no runtime permissions, so the first pass of the loop returns
            // true without checking anything.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            // For apps targeting below API 23, PermissionChecker is used because it also reflects
            // app-op state, which ActivityCompat's check does not.
            if (targetSdkVersion < Build.VERSION_CODES.M) {
                if (PermissionChecker.checkSelfPermission(context, permission) != PERMISSION_GRANTED) {
                    permissionsStatuses.put(permission, PERMISSION_DENIED);
                }
            } else {
                // WRITE_SETTINGS and SYSTEM_ALERT_WINDOW are granted through system settings, so
                // they are read from Settings.System.canWrite and Settings.canDrawOverlays.
                if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                    if (!Settings.System.canWrite(context)) {
                        permissionsStatuses.put(Manifest.permission.WRITE_SETTINGS, PERMISSION_DENIED);
                    }
                } else if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                    if (!Settings.canDrawOverlays(context)) {
                        permissionsStatuses.put(Manifest.permission.SYSTEM_ALERT_WINDOW, PERMISSION_DENIED);
                    }
                } else if (ActivityCompat.checkSelfPermission(context, permission) == PERMISSION_DENIED) {
                    permissionsStatuses.put(permission, PERMISSION_DENIED);
                } else {
                    // On the listed manufacturers, a grant the system reports is double-checked by
                    // a probe. The single String argument selects the private overload rather than
                    // this varargs method, so this is not recursion.
                    if (isAbnormalRom() && !isGranted(context, permission)) {
                        permissionsStatuses.put(permission, PERMISSION_DENIED);
                    }
                }
            }
        }
        return permissionsStatuses.isEmpty();
    }


    /**
     * Whether it is meizu, vivo, or oppo
     */
    private static boolean isAbnormalRom() {
        return Manufacturer.isMeizu() || Manufacturer.isVivo() || Manufacturer.isOppo();
    }

    /***
     * 判断权限是否打开
     */
    private static boolean isGranted(Context context, String permission) {
        // Every permission except READ_PHONE_STATE is taken as granted, and any exception from the
        // probe counts as denied.
        boolean result = true;
        try {
            if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                result = checkReadPhoneState(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    /**
     * Check whether the phone status permission is open
     * 检查手机状态权限是否打开
     */
    @SuppressLint("HardwareIds")
    private static boolean checkReadPhoneState(Context context) {
        String sim = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null or empty software version counts as denied. A null TelephonyManager would throw
        // here, and the caller's catch would turn that into false.
        sim = tm.getDeviceSoftwareVersion();
        return !TextUtils.isEmpty(sim);
    }
}
