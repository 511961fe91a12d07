/*
 * Static holder for the Application, set through setContext and read by other utilities; both
 * getters return null until setContext has been called.
 */
package com.quatero.cloudgame.widget;

import android.app.Application;
import android.content.Context;

/**
 * 应用环境Context工具类
 */
public class ContextUtil {

    private static Context mContext;

    private static Application mApplication;

    public static Context getContext() {
        return mContext;
    }

    public static Application getApplication() {
        return mApplication;
    }

    public static void setContext(Application application) {
        mApplication = application;
        // The same Application instance serves as the Context, so getContext returns the
        // application-level context.
        mContext = application;
    }
}
