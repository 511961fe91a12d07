package com.alibaba.cloudgame.flutterkit.channel;

import android.support.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Every method on the "scan" channel is answered as not implemented, so Dart callers get a
 * MissingPluginException. The scan page itself opens by its link (otthelper://scanpage).
 */
public class ACGFlutterScanChannel implements MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        result.notImplemented();
    }
}
