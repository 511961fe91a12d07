/*
 * Static logging helpers under the tag "CGPlugin". Error output goes to Android's Log.e, while
 * debug and info calls produce nothing.
 */
package com.alibaba.cloudgame.cgplugin.utils;

import android.util.Log;

public class LogUtil {
  private static final String TAG = "CGPlugin";
  public static boolean isLog = true;

  public static void setLogEnabled(boolean enable) {
    isLog = enable;
  }

  public static void d(String log) {
    d(TAG, log);
  }

  public static void e(String log) {
    e(TAG, log);
  }

  /**
   * Empty body. The one-argument d also lands here, so debug messages are dropped whatever isLog
   * holds.
   */
  public static void d(String tag, String log) {
  }

  public static void i(String tag, String log) {
  }

  public static void e(String tag, String log) {
    Log.e(tag, log);
  }

  public static void printError(Exception e) {
    Log.e(TAG, "printError:" + Log.getStackTraceString(e));
  }

  public static void tloge(String text, String text2) {
    Log.e(text, text2);
  }

  public static void printExcepton(Throwable theThrowable) {
    Log.getStackTraceString(theThrowable);
  }
}
