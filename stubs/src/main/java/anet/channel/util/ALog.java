// Stand-in for the network SDK's log switches: whether its lines are printed to the Android log
// (they never go to TLog here, so that switch is not kept). The stand-ins here print through it.
package anet.channel.util;

import android.util.Log;

public final class ALog {
    private static volatile boolean sPrintLog;

    private ALog() {
    }

    public static void setPrintLog(boolean printLog) {
        sPrintLog = printLog;
    }

    public static void setUseTlog(boolean useTlog) {
    }

    public static void i(String tag, String message) {
        if (sPrintLog) {
            Log.i(tag, message);
        }
    }
}
