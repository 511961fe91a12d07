package com.alibaba.cloudgame.flutterkit.channel;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.android.nav.Nav;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * "scan" opens the scan page (otthelper://scanpage) from FlutterBoost's current activity; the page
 * then opens the scanned code's link itself. Other methods are answered as not implemented.
 */
public class ACGFlutterScanChannel implements MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (!"scan".equals(call.method)) {
            result.notImplemented();
            return;
        }
        Activity activity = FlutterBoost.instance().currentActivity();
        if (activity == null) {
            result.error("-1", "no current activity", null);
            return;
        }
        Nav.from(activity).toUri("otthelper://scanpage");
        result.success(true);
    }
}
