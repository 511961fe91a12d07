/*
 * Answers every call with notImplemented, so a Dart call on this channel fails with
 * MissingPluginException.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.support.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ACGFlutterGamePadChannel implements MethodChannel.MethodCallHandler {
    private static final String TAG = "GamePadChannel";

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        result.notImplemented();
    }
}
