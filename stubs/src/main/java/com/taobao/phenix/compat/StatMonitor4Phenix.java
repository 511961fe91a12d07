// Stand-in for Phenix's traffic monitor: counts the bytes and loads that go over the network,
// logs images bigger than the given size, and names each network failure through the app's
// NetworkAnalyzer. One load in every `sampling` is logged in full.
package com.taobao.phenix.compat;

import android.content.Context;
import android.util.Log;

import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.compat.stat.NetworkAnalyzer;

public class StatMonitor4Phenix {
    private static NetworkAnalyzer sAnalyzer;
    private static int sSampling = 1;
    private static int sBigImageBytes = Integer.MAX_VALUE;
    private static long sLoads;
    private static long sBytes;

    public static synchronized void setupFlowMonitor(Context context, NetworkAnalyzer analyzer, int sampling, int bigImageBytes) {
        sAnalyzer = analyzer;
        sSampling = Math.max(1, sampling);
        sBigImageBytes = bigImageBytes;
    }

    public static synchronized void onLoaded(String url, int bytes, long millis) {
        sLoads++;
        sBytes += bytes;
        if (bytes > sBigImageBytes) {
            UnitedLog.log(Log.WARN, "Flow", "big image " + bytes + " bytes: " + url);
        }
        if (sLoads % sSampling == 0) {
            UnitedLog.log(Log.INFO, "Flow", sLoads + " loads, " + sBytes + " bytes; last " + url + " in " + millis + " ms");
        }
    }

    public static synchronized void onFailed(String url, Throwable error) {
        NetworkAnalyzer analyzer = sAnalyzer;
        if (analyzer == null) {
            return;
        }
        String kind = analyzer.isNoNetworkException(error) ? "no network"
                : analyzer.isReadTimeoutException(error) ? "read timeout"
                : analyzer.isConnectTimeoutException(error) ? "connect timeout"
                : analyzer.isCertificateException(error) ? "certificate"
                : analyzer.isInvalidHostException(error) ? "invalid host"
                : analyzer.isInvalidUrlException(error) ? "invalid url"
                : analyzer.isIndifferentException(error) ? "network" : "other";
        UnitedLog.log(Log.WARN, "Flow", kind + " failure for " + url + ": " + error.getMessage());
    }
}
