// Stand-in for the update SDK's activity stack: follows the app's activities through their
// lifecycle, so the SDK knows which one is on top.
package com.taobao.update.activitymanager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    private final List<Activity> stack = new ArrayList<>();
    private Application watched;

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    /** Follows the application's activities; a new application (one per test run) replaces the old. */
    public synchronized void watch(Application application) {
        if (watched != application) {
            if (watched != null) {
                watched.unregisterActivityLifecycleCallbacks(this);
            }
            watched = application;
            stack.clear();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public synchronized Activity peekTopActivity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        stack.remove(activity);
        stack.add(activity);
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        stack.remove(activity);
        stack.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        stack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
