package com.quatero.cloudgame.widget;

import android.content.Context;

/**
 * The backdoor's environment switch: saves the environment (0 online, 1 pre, 2 daily) under
 * "env_android", which XEnv.init reads at the next start of the app.
 */
public class EggUtil {

    public static boolean setEnvValue(int env) {
        Context context = ContextUtil.getContext();
        if (context == null) {
            return false;
        }
        StorageTools.savePreferenceInt(context, "env_android", env);
        return StorageTools.getPreferenceInt(context, "env_android", -1) == env;
    }
}
