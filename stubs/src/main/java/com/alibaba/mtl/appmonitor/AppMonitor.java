// Stand-in for AppMonitor (the SDK's stat points): a point is registered with its dimension names;
// each commit that passes the sampling (setSampling(n): n in 10000 records are kept, all by default)
// is written to the Android log, tag "AppMonitor", with the registered dimensions' values. A commit
// to an unregistered point, and any value of a dimension the point was not registered with, is
// dropped and logged as a warning.
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class AppMonitor {
    static final String TAG = "AppMonitor";
    private static final Map<String, DimensionSet> sPoints = new ConcurrentHashMap<>();
    private static final Random sRandom = new Random();
    private static volatile int sSampling = 10000;

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        sPoints.put(module + "/" + monitorPoint, dimensions == null ? DimensionSet.create() : dimensions);
        Log.i(TAG, "register " + module + "/" + monitorPoint + " dimensions=" + dimensions);
    }

    public static void setSampling(int sampling) {
        sSampling = sampling;
    }

    public static class Stat {
        public static void commit(String module, String monitorPoint, DimensionValueSet values, MeasureValueSet measures) {
            String point = module + "/" + monitorPoint;
            DimensionSet dimensions = sPoints.get(point);
            if (dimensions == null) {
                Log.w(TAG, "commit to unregistered point " + point + " dropped");
                return;
            }
            if (sRandom.nextInt(10000) >= sSampling) {
                return;
            }
            Map<String, String> kept = new LinkedHashMap<>();
            if (values != null) {
                for (Map.Entry<String, String> e : values.getMap().entrySet()) {
                    if (dimensions.contains(e.getKey())) {
                        kept.put(e.getKey(), e.getValue());
                    } else {
                        Log.w(TAG, "commit " + point + ": dimension " + e.getKey() + " not registered, dropped");
                    }
                }
            }
            Log.i(TAG, "commit " + point + " " + kept);
        }
    }
}
