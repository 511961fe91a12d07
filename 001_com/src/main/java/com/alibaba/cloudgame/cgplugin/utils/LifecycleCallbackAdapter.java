/*
 * Once registered as Application lifecycle callbacks, tracks the most recently created or resumed
 * activity in a static weak reference. Other code can reach it through getCurrentActivity without
 * keeping it alive.
 */
package com.alibaba.cloudgame.cgplugin.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class LifecycleCallbackAdapter implements Application.ActivityLifecycleCallbacks {

  private static WeakReference<Activity> sCurrentActivityWeakRef;

  /**
   * Returns null before any activity was created or resumed, and after the referenced activity is
   * garbage collected.
   */
  public static Activity getCurrentActivity() {
    if (sCurrentActivityWeakRef != null) {
      return sCurrentActivityWeakRef.get();
    } else {
      return null;
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    LogUtil.d("LifecycleCallbackAdapter onActivityCreated=" + activity);
    sCurrentActivityWeakRef = new WeakReference<>(activity);
  }

  @Override
  public void onActivityStarted(Activity activity) {

  }

  @Override
  public void onActivityResumed(Activity activity) {
    LogUtil.d("LifecycleCallbackAdapter onActivityResumed=" + activity);
    sCurrentActivityWeakRef = new WeakReference<>(activity);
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

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Only logs and does not clear the reference, so getCurrentActivity can return this activity
    // until another is created or resumed or it is collected.
    LogUtil.d("LifecycleCallbackAdapter onActivityDestroyed=" + activity);
  }
}
