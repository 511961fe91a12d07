/*
 * Broadcast receiver whose onReceive has an empty body, so it ignores every intent.
 */
package com.alibaba.cg.ott.helper.application.tasks.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootFinishReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
