// Stand-in for the second device evaluator's start-up: it scores the device as the evaluator
// stand-in does (AliHardwareInitializer.evaluate) and keeps the score in the APM's preferences as
// "oldDeviceScore", where the app reads it after the launch; the options map may be null.
package com.taobao.tbdeviceevaluator;

import android.app.Application;
import android.util.Log;

import com.ali.alihadeviceevaluator.AliHardwareInitializer;
import com.taobao.application.common.ApmManager;

import java.util.Map;

public class TBHardwareLauncher {
    public void init(Application application, Map<String, Object> options) {
        int score = (int) AliHardwareInitializer.evaluate(application);
        ApmManager.getAppPreferences().edit().putInt("oldDeviceScore", score).apply();
        Log.i("DeviceEvaluator", "launcher score=" + score + " options=" + options);
    }
}
