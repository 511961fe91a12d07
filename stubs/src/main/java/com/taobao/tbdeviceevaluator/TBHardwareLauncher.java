// Stand-in for the second device evaluator's start-up: it scores the device as the evaluator
// stand-in does (AliHardwareInitializer.evaluate) and logs it; the options map may be null.
package com.taobao.tbdeviceevaluator;

import android.app.Application;
import android.util.Log;

import com.ali.alihadeviceevaluator.AliHardwareInitializer;

import java.util.Map;

public class TBHardwareLauncher {
    public void init(Application application, Map<String, Object> options) {
        Log.i("DeviceEvaluator", "launcher score=" + AliHardwareInitializer.evaluate(application) + " options=" + options);
    }
}
