/*
 * Answers every Flutter method call on this channel with notImplemented, so no call has any effect
 * beyond that reply.
 */
package com.alibaba.cloudgame.flutterkit.channel.rtc;

import android.support.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ACGFlutterRTCChannel implements MethodChannel.MethodCallHandler {
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        result.notImplemented();
    }
}
