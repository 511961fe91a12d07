/*
 * Starts the boot sequence when the boot-task-start broadcast arrives. It passes the Application
 * singleton and the listener given at construction to CGBootManager.
 */
package com.alibaba.cg.ott.helper.application.tasks.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.cg.ott.helper.business.OttHelperApplication;

public class BootPrivacyReceiver extends BroadcastReceiver {

    private final OnFinishListener mOnFinishListener;
    public static String BOOT_TASK_START_ACTION = "com.alibaba.cg.ott.intent.action.BOOT_TASK_START_ACTION";

    public BootPrivacyReceiver(OnFinishListener listener) {
        super();
        this.mOnFinishListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Calling equals on the constant means a null action is ignored like any other
        // non-matching action.
        if (BOOT_TASK_START_ACTION.equals(action)) {
            CGBootManager.getInstance().startTask(OttHelperApplication.getInstance(), mOnFinishListener);
        }
    }


}
