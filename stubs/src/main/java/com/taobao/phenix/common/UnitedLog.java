// Stand-in for Phenix's log switch: Phenix logs through it, and only at or above the minimum
// level (android.util.Log levels, 2 = VERBOSE .. 7 = ASSERT; anything above 7 silences it).
package com.taobao.phenix.common;

import android.util.Log;

public class UnitedLog {
    private static volatile int sMinLevel = Log.INFO;

    public static void setMinLevel(int level) {
        sMinLevel = level;
    }

    public static void log(int level, String tag, String msg) {
        if (level >= sMinLevel) {
            Log.println(level, "Phenix." + tag, msg);
        }
    }
}
