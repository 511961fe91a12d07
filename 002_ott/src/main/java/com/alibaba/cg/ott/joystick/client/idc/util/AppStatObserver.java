/*
 * Tracks whether the app has a resumed activity and reports foreground and background changes to
 * registered listeners. Activity lifecycle callbacks set a flag and reschedule a single delayed
 * check on the handler. The check compares the flag with the last reported state and notifies
 * listeners only when it changes. A short delay after a resume and a long one after a pause let a
 * quick switch between activities cancel the pending background check. createInst must run before
 * getInst returns anything, and freeInstIf undoes the registration.
 */
package com.alibaba.cg.ott.joystick.client.idc.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.cg.ott.joystick.utils.JoystickClientContexttUtil;

import java.util.LinkedList;

public class AppStatObserver {
    /**
     * Delay in milliseconds before the check that follows an activity resume.
     */
    private static final int DELAY_CHECK_FG_DURATION = 100;

    /**
     * Delay in milliseconds after a pause. A resume inside this window replaces the pending check:
     * a pause at 0 ms and a resume at 200 ms give one check at 300 ms, and that check still sees
     * foreground.
     */
    private static final int DELAY_CHECK_BG_DURATION = 3000;

    public interface IAppStatListener {
        public void onAppForeground();

        public void onAppBackground();
    }

    private static AppStatObserver mInst;
    /**
     * Set true on resume and false on pause; only the delayed check reads it.
     */
    private boolean mHaveTopActivity;
    /**
     * Null until the first delayed check runs, then the last state reported to listeners.
     */
    private Boolean mIsForeground;
    private LinkedList<IAppStatListener> mListeners = new LinkedList<IAppStatListener>();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the observer, so
     * createInst needs a thread with a looper, and the checks run on that thread.
     */
    private Handler mHandler = new Handler();

    public static void createInst() {
        mInst = new AppStatObserver();
    }

    public static void freeInstIf() {
        if (mInst != null) {
            AppStatObserver bak = mInst;
            // Cleared before closeObj so that getInst returns null while teardown runs.
            mInst = null;
            bak.closeObj();
        }
    }

    public static AppStatObserver getInst() {
        return mInst;
    }

    public static boolean haveInst() {
        return (mInst != null);
    }

    /**
     * Instance field initializers, including the callbacks object below, run before this body, so
     * the callbacks already exist when they are registered; the context must be an Application or
     * the cast throws.
     */
    private AppStatObserver() {
        Application app = (Application)JoystickClientContexttUtil.getContext();
        app.registerActivityLifecycleCallbacks(this.mActivityLifeCb);
    }

    private void closeObj() {
        // Drops any pending check so no listener is notified after teardown.
        this.mHandler.removeCallbacks(this.mDelayCheckRunnable);
        Application app = (Application)JoystickClientContexttUtil.getContext();
        app.unregisterActivityLifecycleCallbacks(this.mActivityLifeCb);
    }

    public void registerListener(IAppStatListener l) {
        this.mListeners.add(l);

        // A listener added after the first check gets the current state at once; one added earlier
        // waits for that first check.
        if (this.mIsForeground != null) {
            if (this.mIsForeground.booleanValue()) {
                l.onAppForeground();
            } else {
                l.onAppBackground();
            }
        }
    }

    public void unregisterListenerIf(IAppStatListener l) {
        this.mListeners.remove(l);
    }

    public boolean isAppForeground() {
        if (this.mIsForeground != null) {
            return this.mIsForeground.booleanValue();
        } else {
            // Before the first check has run, the app is reported as background.
            return false;
        }
    }

    private String tag() {
        return "AppStatObserver";
    }

    private Application.ActivityLifecycleCallbacks mActivityLifeCb = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStopped(Activity arg0) {
        }

        @Override
        public void onActivityStarted(Activity arg0) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {
        }

        @Override
        public void onActivityResumed(Activity arg0) {
            mHaveTopActivity = true;
            mHandler.removeCallbacks(AppStatObserver.this.mDelayCheckRunnable);
            mHandler.postDelayed(AppStatObserver.this.mDelayCheckRunnable, DELAY_CHECK_FG_DURATION);
        }

        @Override
        public void onActivityPaused(Activity arg0) {
            mHaveTopActivity = false;
            mHandler.removeCallbacks(AppStatObserver.this.mDelayCheckRunnable);
            mHandler.postDelayed(AppStatObserver.this.mDelayCheckRunnable, DELAY_CHECK_BG_DURATION);
        }

        @Override
        public void onActivityDestroyed(Activity arg0) {
        }

        @Override
        public void onActivityCreated(Activity arg0, Bundle arg1) {
        }
    };

    private Runnable mDelayCheckRunnable = new Runnable() {
        @Override
        public void run() {
            boolean curIsForeground = mHaveTopActivity;
            // The first run always counts as a change, so listeners hear the initial state once.
            boolean isStateChanged = (mIsForeground == null || (mIsForeground.booleanValue() != curIsForeground));

            mIsForeground = curIsForeground;

            if (isStateChanged) {
                if (mIsForeground.booleanValue()) {
                    // Iterating a snapshot lets a listener unregister itself inside its callback.
                    Object[] l = mListeners.toArray();
                    for (Object item : l) {
                        ((IAppStatListener)item).onAppForeground();
                    }
                } else {
                    Object[] l = mListeners.toArray();

                    // Background goes in reverse registration order, so the last listener told of
                    // foreground is the first told of background.
                    for (int i = l.length - 1; i >= 0; i--) {
                        ((IAppStatListener)l[i]).onAppBackground();
                    }
                }
            }
        }
    };
}
