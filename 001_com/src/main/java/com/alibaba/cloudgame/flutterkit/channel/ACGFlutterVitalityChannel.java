/*
 * Handles its channel by answering every call with notImplemented, which Dart callers receive as a
 * MissingPluginException.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.support.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ACGFlutterVitalityChannel implements MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        result.notImplemented();
    }
}
