/*
 * Gathers system-level services behind one interface: notification permission checks and the
 * settings page, the current activity and background state, push display, the debuggable flag,
 * screen brightness, server time, and a permission dialog whose answer returns through
 * OnConfirmResult.
 */
package com.quatero.cloudgame.service.base;

import android.app.Activity;

import java.util.Map;

public interface CGSystemProtocol {

    /**
     * 判断是否有通知权限
     *
     * @return 是否有通知权限
     */
    boolean hasNotificationPermission();

    /**
     * 打开通知设置页面
     */
    void gotoNotificationSettings();

    Activity getCurrentActivity();

    boolean isAppInBackGround();

    void showPush(Map<String, String> params);

    boolean isApkDebugable();

    boolean setBrightness(double brightnessRatio, boolean saveHistory);

    double getWinCurrentBrightness();

    long getServerTime();

    boolean showNotificationPermissionDialogIfCan(Map<String, String> resultData, OnConfirmResult listener);

    interface OnConfirmResult {
        void confirmResult(boolean isCancel);
    }

}
