// Stand-in for the update SDK's reminder check: a background check reminds the user of a version
// at most remindCount times (counted per version in the SDK's preferences); past that the run
// stops with error -52 and exceedUpdateTimes. A check the user started always goes on.
package com.taobao.update.apk.processor;

import android.content.SharedPreferences;

import com.taobao.update.apk.ApkUpdateContext;

public class NotifyCheckProcessor {
    private static final int ERROR_EXCEED_REMIND_TIMES = -52;

    public void execute(ApkUpdateContext context) {
        if (!context.background || context.mainUpdate == null) {
            return;
        }
        SharedPreferences prefs = context.context.getSharedPreferences("update_sdk", 0);
        String key = "remind_" + context.mainUpdate.versionCode;
        int reminded = prefs.getInt(key, 0);
        if (reminded >= context.mainUpdate.remindCount) {
            context.success = false;
            context.errorCode = ERROR_EXCEED_REMIND_TIMES;
            context.exceedUpdateTimes = true;
            return;
        }
        prefs.edit().putInt(key, reminded + 1).apply();
    }
}
