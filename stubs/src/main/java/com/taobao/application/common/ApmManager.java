// Stand-in for the APM's application state: the top activity, the launch state and the APM's
// preferences. It follows the activities of the running Application from the moment the class
// is first used (the boot's XApm task), or from the update SDK's start, which asks it for the top
// activity too. Launch state 0 is "launching"; it becomes 2 ("launched") when the first activity
// resumes, and the listeners hear it on the main thread.
package com.taobao.application.common;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApmManager {
    private static final int LAUNCHING = 0;
    private static final int LAUNCHED = 2;
    private static final List<Apm.OnAppLaunchListener> LAUNCH_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private static volatile int launchState = LAUNCHING;

    private static Application sFollowed;

    static {
        follow(ActivityThread.currentApplication());
    }

    /** Follows the Application's activities; a new Application (one per test) replaces the old. */
    public static synchronized void follow(Application app) {
        if (app != null && app != sFollowed) {
            sFollowed = app;
            synchronized (ACTIVITIES) {
                ACTIVITIES.clear();
            }
            app.registerActivityLifecycleCallbacks(new Tracker());
        }
    }

    /** The activity created or resumed last that is not destroyed yet; null when none is. */
    public static Activity getTopActivity() {
        follow(ActivityThread.currentApplication());
        synchronized (ACTIVITIES) {
            return ACTIVITIES.isEmpty() ? null : ACTIVITIES.get(ACTIVITIES.size() - 1);
        }
    }

    /** A listener added after the launch hears it at once (on the main thread). */
    public static void addAppLaunchListener(final Apm.OnAppLaunchListener listener) {
        LAUNCH_LISTENERS.add(listener);
        if (launchState == LAUNCHED) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onLaunchChanged(LAUNCHING, LAUNCHED));
        }
    }

    public static SharedPreferences getAppPreferences() {
        return ActivityThread.currentApplication().getSharedPreferences("apm_app_preferences", Context.MODE_PRIVATE);
    }

    private static final class Tracker implements Application.ActivityLifecycleCallbacks {
        private static void toTop(Activity activity) {
            synchronized (ACTIVITIES) {
                ACTIVITIES.remove(activity);
                ACTIVITIES.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            toTop(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            toTop(activity);
            if (launchState == LAUNCHING) {
                launchState = LAUNCHED;
                for (Apm.OnAppLaunchListener l : LAUNCH_LISTENERS) {
                    l.onLaunchChanged(LAUNCHING, LAUNCHED);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (ACTIVITIES) {
                ACTIVITIES.remove(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
