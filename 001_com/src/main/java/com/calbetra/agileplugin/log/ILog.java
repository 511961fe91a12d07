/*
 * Log sink the app hands to ALog.setILog, which forwards error and debug messages to it.
 */
package com.calbetra.agileplugin.log;

public interface ILog {

    void e(String tag, String msg);

    void d(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    void d(String tag, String msg, Throwable tr);

    void w(String tag, String msg, Throwable tr);
}
