/*
 * Caches a device performance score read from stored preferences and classifies scores from 0 to
 * 74 as low tier.
 */
package com.quatero.cloudgame.widget;

import com.taobao.application.common.ApmManager;

public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    private static int sDeviceScore = -1;

    public static int getScore() {
        // A negative cache means not loaded yet. If both stored lookups yield -1, the cache stays
        // negative and the preferences are read again on every call.
        if (sDeviceScore < 0) {
            // 未缓存时读取已保存的设备评分，缺省使用本地存储的评分
            sDeviceScore = ApmManager.getAppPreferences()
                    .getInt("oldDeviceScore",
                    StorageTools.getPreferenceInt(ContextUtil.getContext(), "device_score", -1));
            LogUtil.logd("deviceScore", "sDeviceScore: " + sDeviceScore);
        }
        return sDeviceScore;
    }

    public static void setDeviceScore(int deviceScore) {
        LogUtil.logd("QW.Device", "setDeviceScore: " + deviceScore);
        // Zero and negative scores are ignored, leaving the cached value unchanged.
        if (deviceScore > 0) {
            sDeviceScore = deviceScore;
        }
    }

    public static boolean checkIfRunningInLowTierDevice() {
        int deviceScore = getScore();
        boolean lowTier = false;
        // An unknown score of -1 is not treated as low tier; for example, 74 is low tier and 75 is
        // not.
        if (deviceScore >= 0 && deviceScore < 75) {
            lowTier = true;
        }
        return lowTier;
    }

}
