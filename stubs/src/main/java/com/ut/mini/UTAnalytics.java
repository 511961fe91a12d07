// Stand-in for the UT analytics SDK's entry point: set-up from the app's IUTApplication and the
// default tracker. The stand-in never tracks pages by itself; when the app leaves UT's crash handler
// on, an uncaught exception is sent as a hit (event 1) before the previous handler runs.
package com.ut.mini;

import android.app.Application;
import android.util.Log;

import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class UTAnalytics {
    private static final UTAnalytics sInstance = new UTAnalytics();

    private final UTTracker mTracker = new UTTracker();
    private boolean mAutoPageTrack = true;

    public static UTAnalytics getInstance() {
        return sInstance;
    }

    public UTTracker getDefaultTracker() {
        return mTracker;
    }

    public void turnOffAutoPageTrack() {
        mAutoPageTrack = false;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        String appKey = utApplication.getUTRequestAuthInstance() == null ? null
                : utApplication.getUTRequestAuthInstance().getAppkey();
        boolean crashHandler = !utApplication.isUTCrashHandlerDisable();
        Log.i(UTTracker.TAG, "init appKey=" + appKey + " appVersion=" + utApplication.getUTAppVersion()
                + " channel=" + utApplication.getUTChannel() + " autoPageTrack=" + mAutoPageTrack
                + " crashHandler=" + crashHandler + " log=" + utApplication.isUTLogEnable());
        mTracker.setGlobalProperty("app_version", utApplication.getUTAppVersion());
        mTracker.setGlobalProperty("channel", utApplication.getUTChannel());
        if (crashHandler) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
                Map<String, String> crash = new HashMap<>();
                crash.put("thread", thread.getName());
                crash.put("stack", Log.getStackTraceString(ex));
                mTracker.send(new UTOriginalCustomHitBuilder("UT", 1, ex.getClass().getName(),
                        String.valueOf(ex.getMessage()), null, crash).build());
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            });
        }
    }
}
