// Stand-in for the Aliyun OSS SDK's log: debug lines go to the Android log once enabled.
package com.alibaba.sdk.android.oss.common;

import android.util.Log;

public final class OSSLog {
    private static final String TAG = "OSS-Android-SDK";
    private static volatile boolean sEnabled;

    private OSSLog() {
    }

    public static void enableLog() {
        sEnabled = true;
    }

    public static void logDebug(String message) {
        logDebug(TAG, message);
    }

    public static void logDebug(String tag, String message) {
        if (sEnabled) {
            Log.d(TAG, "[" + tag + "] " + message);
        }
    }
}
