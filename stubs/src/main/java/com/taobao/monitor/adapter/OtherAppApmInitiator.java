// Stand-in for the APM SDK's start-up in an app other than the SDK maker's: it measures each
// activity's time from creation to its first resume (the page is visible) and writes it to the
// Android log (tag "APM"), skipping the black-listed pages.
package com.taobao.monitor.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.taobao.monitor.adapter.common.TBAPMConstants;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.processor.launcher.PageList;
import com.taobao.monitor.logger.Logger;

import java.util.Map;
import java.util.WeakHashMap;

public class OtherAppApmInitiator {
    private static final String TAG = "APM";

    public void init(Application application, Map<String, Object> config) {
        Log.i(TAG, "init " + config + " algorithm=" + TBAPMConstants.defaultPageVisibleAlgorithm
                + " shadow=" + DynamicConstants.needShadowAlgorithm + " tbExecutor=" + TBAPMConstants.needTBExecutor);
        final Map<Activity, Long> created = new WeakHashMap<>();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                created.put(activity, SystemClock.uptimeMillis());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Long start = created.remove(activity);
                String name = activity.getClass().getName();
                if (start == null) {
                    return;
                }
                if (PageList.inBlackList(name)) {
                    if (Logger.debug) {
                        Log.d(TAG, "skip black-listed page " + name);
                    }
                    return;
                }
                Log.i(TAG, "page " + name + " visible in " + (SystemClock.uptimeMillis() - start) + " ms");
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

            @Override
            public void onActivityDestroyed(Activity activity) {
                created.remove(activity);
            }
        });
    }
}
