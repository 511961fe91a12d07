// Stand-in for the update SDK's activity stack: which of the app's activities is on top, as the
// APM stand-in (ApmManager), which follows them, knows it.
package com.taobao.update.activitymanager;

import android.app.Activity;

import com.taobao.application.common.ApmManager;

public class ActivityStackManager {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public Activity peekTopActivity() {
        return ApmManager.getTopActivity();
    }
}
