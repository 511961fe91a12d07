// Stand-in for the update SDK's runtime: the application and the settings it was started with.
package com.taobao.update.framework;

import android.app.Application;

import com.taobao.update.Config;

public class UpdateRuntime {
    private static Application sContext;
    private static Config sConfig;

    public static void init(Config config) {
        sConfig = config;
        sContext = config.application;
    }

    public static Application getContext() {
        return sContext;
    }

    public static Config getConfig() {
        return sConfig;
    }
}
