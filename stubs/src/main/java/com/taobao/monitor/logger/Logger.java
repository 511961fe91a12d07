// Stand-in for the APM SDK's logger switch: in debug, the APM stand-in also logs each page it skips.
package com.taobao.monitor.logger;

public class Logger {
    public static volatile boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
