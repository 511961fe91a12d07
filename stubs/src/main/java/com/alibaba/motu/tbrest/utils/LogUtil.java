// Stand-in for the REST reporting SDK's logger (the app borrows it for two lines).
package com.alibaba.motu.tbrest.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String msg) {
        Log.e("tbrest", msg);
    }
}
