/*
 * Reports two static install flags to Dart; native code sets them through the static setters. Both
 * flags start false and are shared by every instance.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.support.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ACGAgilePluginChannel implements MethodChannel.MethodCallHandler {
    private static boolean sPaasPluginInstalled = false;
    private static boolean sRTCPluginInstalled = false;

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Method names other than these two get no reply of any kind, not even notImplemented.
        switch (call.method) {
            case "isPaasPluginInstalled": {
                result.success(sPaasPluginInstalled);
            }
            break;
            case "isRTCPluginInstalled": {
                result.success(sRTCPluginInstalled);
            }
            break;
        }
    }

    /**
     * The new value is returned to any later Dart query on any instance, because the flag is
     * static.
     */
    public static void setPaasPluginInstalled(boolean installed) {
        sPaasPluginInstalled = installed;
    }

    public static void setRTCPluginInstalled(boolean installed) {
        sRTCPluginInstalled = installed;
    }
}
