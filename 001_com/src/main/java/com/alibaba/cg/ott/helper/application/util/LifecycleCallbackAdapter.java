/*
 * Counts started activities to tell when the application moves between foreground and background.
 * Each start adds one and each stop takes one away. The new count is broadcast under the helper
 * broadcast permission, and local in-process broadcasts announce the move to background when the
 * count reaches zero and back to foreground when it rises again. Once registerReceiver has run, an
 * ActivityCountReceiver overwrites the count with values from those broadcasts. The last resumed
 * activity is held weakly for getCurrentActivity.
 */
package com.alibaba.cg.ott.helper.application.util;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.quatero.cloudgame.widget.LogUtil;

import java.lang.ref.WeakReference;

public class LifecycleCallbackAdapter implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = LifecycleCallbackAdapter.class.getSimpleName();

    private final Application mApplication;
    /**
     * Started but not yet stopped activities: A starts (1), B opens over it (2), A stops (1), then
     * leaving the app stops B (0).
     */
    private int mActivityCount = 0;

    private static final String ACTIVITY_COUNT_ACTION = "com.quatero.cloudgame.intent.action.ACTIVITY_COUNT_ACTION";
    private static final String ACTIVITY_COUNT_KEY = "activityCount";

    private static final String APPLICATION_BACKGROUND = "com.quatero.cloudgame.intent.action.background";
    private static final String APPLICATION_FOREGROUND = "com.quatero.cloudgame.intent.action.foreground";

    /**
     * Set when the count reaches zero and cleared by the next start, so each background broadcast
     * is followed by at most one foreground broadcast.
     */
    public boolean isBackground = false;

    public LifecycleCallbackAdapter(Application application) {
        this.mApplication = application;
    }

    public int getActivityCount() {
        return mActivityCount;
    }

    /**
     * Weak, so a finished activity can still be garbage collected. It is replaced on each resume
     * and never cleared, so it may still point at a paused activity, or yield null once that
     * activity is collected.
     */
    private WeakReference<Activity> sCurrentActivityWeakRef;

    public Activity getCurrentActivity() {
        Activity currentActivity = null;
        if (sCurrentActivityWeakRef != null) {
            currentActivity = sCurrentActivityWeakRef.get();
        }
        return currentActivity;
    }

    public void registerReceiver() {
        ActivityCountReceiver receiver = new ActivityCountReceiver(this);
        IntentFilter intentFilter = new IntentFilter(ACTIVITY_COUNT_ACTION);
        // Only senders holding the helper broadcast permission reach this receiver, and
        // sendActivityCountAction delivers only to receivers holding it.
        mApplication.registerReceiver(receiver, intentFilter, "com.alibaba.cg.ott.helper.helper_broadcast", null);
    }

    private void sendActivityCountAction(int count) {
        Intent intent = new Intent(ACTIVITY_COUNT_ACTION);
        intent.putExtra(ACTIVITY_COUNT_KEY, count);

        pageLifeTlog( "sendActivityCountAction: ac count=" + count);

        mApplication.sendBroadcast(intent, "com.alibaba.cg.ott.helper.helper_broadcast");
    }

    /**
     * 感知应用退到了后台
     */
    private synchronized void sendApplication2Background(int count) {
        // Only an exact drop to zero counts; a count that ends up below zero after a receiver
        // overwrite sends nothing.
        if (0 == count) {
            isBackground = true;
            LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(mApplication);
            Intent intent = new Intent(APPLICATION_BACKGROUND);

            pageLifeTlog("sendApplication2Background");

            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * 感知应用引用回到前台
     */
    private synchronized void sendApplication2Foreground(int count) {
        // Requiring the flag stops later starts (counts 2, 3) from sending foreground again. The
        // first start after launch sends nothing either, because the flag begins false.
        if (count > 0 && isBackground) {
            isBackground = false;

            pageLifeTlog("sendApplication2Foreground");

            LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(mApplication);

            Intent intent = new Intent(APPLICATION_FOREGROUND);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtil.logd(TAG, "onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mActivityCount++;
        LogUtil.logd(TAG, "onActivityStarted, count=" + mActivityCount);
        sendActivityCountAction(mActivityCount);
        sendApplication2Foreground(mActivityCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.logd(TAG, "onActivityResumed");
        sCurrentActivityWeakRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.logd(TAG, "onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mActivityCount--;
        LogUtil.logd(TAG, "onActivityStopped, count=" + mActivityCount);
        sendActivityCountAction(mActivityCount);
        sendApplication2Background(mActivityCount);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogUtil.logd(TAG, "onActivitySaveInstanceState, count=" + mActivityCount);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtil.logd(TAG, "onActivityDestroyed, count=" + mActivityCount);
    }

    public void pageLifeTlog(String txt) {
        LaunchUtils.ouXianLog(
                mApplication,
                "PageLife",
                "Base",
                txt
        );
    }

    public static class ActivityCountReceiver extends BroadcastReceiver {
        private final LifecycleCallbackAdapter mLifecycleCallbackAdapter;

        private ActivityCountReceiver(LifecycleCallbackAdapter lifecycleCallbackAdapter) {
            mLifecycleCallbackAdapter = lifecycleCallbackAdapter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTIVITY_COUNT_ACTION.equals(intent.getAction())) {
                // A broadcast without the extra sets the count to 0.
                int count = intent.getIntExtra(ACTIVITY_COUNT_KEY, 0);
                mLifecycleCallbackAdapter.pageLifeTlog("ActivityCountReceiver activityCount=" + count + ", old count=" + mLifecycleCallbackAdapter.mActivityCount);
                // Overwrites rather than adds, so the last broadcast received decides the count
                // even if it came from another counter.
                mLifecycleCallbackAdapter.mActivityCount = count;
            }
        }
    }
}
