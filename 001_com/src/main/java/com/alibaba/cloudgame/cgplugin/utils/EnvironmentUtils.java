/*
 * Supplies app environment values: the host app's version name, looked up through the context from
 * CGPluginManager and cached, and a channel that is always an empty string.
 */
package com.alibaba.cloudgame.cgplugin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.cloudgame.cgplugin.CGPluginManager;

public class EnvironmentUtils {

  private static String sAppVersionName;

  public static String getAppVersionName() {
    // A null or empty cached value, including one left by NameNotFoundException, causes a fresh
    // lookup on the next call.
    if (TextUtils.isEmpty(sAppVersionName)) {
      Context context = CGPluginManager.instance().getContext();
      PackageManager pm = context.getPackageManager();
      PackageInfo packageInfo = null;
      try {
        packageInfo = pm.getPackageInfo(context.getPackageName(), 0);

        sAppVersionName = packageInfo.versionName;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }

    return sAppVersionName;
  }

  public static String getChannel() {
    // 为渠道号
    return "";
  }
}
