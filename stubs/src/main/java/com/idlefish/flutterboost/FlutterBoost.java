// Stand-in for flutterboost's FlutterBoost: the host side of a Flutter app whose pages are
// Android containers on one cached engine. setup() makes that engine (no Dart runs on it) and
// tracks the app's activities so that currentActivity() answers the top one.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();
    private final LinkedList<Activity> activities = new LinkedList<>();
    private Application application;
    private FlutterEngine engine;

    public interface Callback {
        /** The cached engine is ready: put the platform channels on it. */
        void onStart(FlutterEngine engine);
    }

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /** Makes the cached engine once per application, then hands it to the callback. */
    public synchronized void setup(Application app, Callback callback) {
        if (application != app) {
            application = app;
            engine = new FlutterEngine();
            synchronized (activities) {
                activities.clear();
            }
            app.registerActivityLifecycleCallbacks(new Tracker());
        }
        if (callback != null) {
            callback.onStart(engine);
        }
    }

    /** The cached engine, null before setup. */
    public synchronized FlutterEngine getEngine() {
        return engine;
    }

    /** The activity created or resumed last that is not destroyed, null when there is none. */
    public Activity currentActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.getLast();
        }
    }

    private class Tracker implements Application.ActivityLifecycleCallbacks {
        private void toTop(Activity activity) {
            synchronized (activities) {
                activities.remove(activity);
                activities.addLast(activity);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            toTop(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            toTop(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                activities.remove(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    }
}
