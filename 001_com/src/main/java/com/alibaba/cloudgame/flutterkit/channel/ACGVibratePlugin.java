/*
 * Maps Flutter haptic method names to fixed Vibrator durations in milliseconds: impact 1,
 * selection 3, light 10, medium 40, success 50, heavy 100, warning 250 and error 500. "vibrate"
 * takes its length from the "duration" argument instead. On devices without a vibrator these calls
 * do nothing but still reply with a null success, "canVibrate" returns hasVibrator, and
 * unrecognised names get notImplemented.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.content.Context;
import android.os.Vibrator;

import io.flutter.Log;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 震动插件
 */
public class ACGVibratePlugin implements MethodChannel.MethodCallHandler {

  private static final String TAG = "ACGVibratePlugin";
  private Vibrator _vibrator;

  public ACGVibratePlugin(Context context) {
    // The Vibrator is looked up once from the given context and reused for every call.
    _vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    Log.d(TAG, "_vibrator" + _vibrator.hasVibrator());
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (_vibrator != null) {
      String message = "onMethodCall method=" + call.method;
      message += ",hasVibrator:" + _vibrator.hasVibrator();
    }
    if (call.method.equals("vibrate")) {
      if (_vibrator.hasVibrator()) {
        // The Integer argument is unboxed and widened to the long millisecond count that vibrate
        // takes; for example duration 200 vibrates for 200 ms.
        int duration = call.<Integer>argument("duration");
        _vibrator.vibrate(duration);
      }
      // Replies even when nothing vibrated, so Dart cannot use this reply to tell whether the
      // device vibrated; it has to use canVibrate.
      result.success(null);
    } else if (call.method.equals("canVibrate")) {
      result.success(_vibrator.hasVibrator());
    } else if (call.method.equals("impact")) {
      if (_vibrator.hasVibrator()) {
        _vibrator.vibrate(1);
      }
      result.success(null);
    } else if (call.method.equals("selection")) {
      if (_vibrator.hasVibrator()) {
        _vibrator.vibrate(3);
      }
      result.success(null);
    } else if (call.method.equals("success")) {
      if (_vibrator.hasVibrator()) {
        _vibrator.vibrate(50);
      }
      result.success(null);
    } else if (call.method.equals("warning")) {
      if (_vibrator.hasVibrator()) {
        _vibrator.vibrate(250);
      }
      result.success(null);
    } else if (call.method.equals("error")) {
      if (_vibrator.hasVibrator()) {
        _vibrator.vibrate(500);
      }
      result.success(null);
    } else if (call.method.equals("heavy")) {
      if (_vibrator.hasVibrator()) {
        _vibrator.vibrate(100);
      }
      result.success(null);
    } else if (call.method.equals("medium")) {
      if (_vibrator.hasVibrator()) {
        _vibrator.vibrate(40);
      }
      result.success(null);
    }  else if (call.method.equals("light")) {
      if (_vibrator.hasVibrator()) {
        _vibrator.vibrate(10);
      }
      result.success(null);
    }else {
      result.notImplemented();
    }
  }
}
