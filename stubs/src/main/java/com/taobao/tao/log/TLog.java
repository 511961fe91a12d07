// Stand-in for TLog (the SDK's remote-retrievable log): each line goes to the Android log under its
// tag, prefixed with its module, when its level reaches the level set up by TLogInitializer (every
// level before set-up, and in debug mode).
package com.taobao.tao.log;

import android.util.Log;

public class TLog {

    public static void logd(String module, String tag, String msg) {
        write(LogLevel.D, module, tag, msg);
    }

    public static void logi(String module, String tag, String msg) {
        write(LogLevel.I, module, tag, msg);
    }

    public static void logw(String module, String tag, String msg) {
        write(LogLevel.W, module, tag, msg);
    }

    public static void loge(String module, String tag, String msg) {
        write(LogLevel.E, module, tag, msg);
    }

    public static void loge(String tag, String msg) {
        write(LogLevel.E, null, tag, msg);
    }

    private static void write(LogLevel level, String module, String tag, String msg) {
        if (level.ordinal() < TLogInitializer.getInstance().currentLevel().ordinal()) {
            return;
        }
        Log.println(level.priority, tag == null ? "TLog" : tag, (module == null ? "" : "[" + module + "] ") + msg);
    }
}
