// Stand-in for the uploader SDK's global set-up (the app only sets it up): the context, one app key
// per environment and the dependency that names the current environment.
package com.uploader.export;

import android.content.Context;
import com.uploader.portal.UploaderDependencyImpl;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UploaderGlobal {
    private static final Map<Integer, String> APP_KEYS = new ConcurrentHashMap<>();
    private static volatile Context sContext;
    private static volatile UploaderDependencyImpl sDependency;

    private UploaderGlobal() {
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static void putElement(int env, String appKey) {
        if (appKey != null) {
            APP_KEYS.put(env, appKey);
        }
    }

    public static void putDependency(UploaderDependencyImpl dependency) {
        sDependency = dependency;
    }
}
