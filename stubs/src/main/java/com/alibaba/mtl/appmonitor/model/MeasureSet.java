// Stand-in for AppMonitor's measure set: the measure names of a monitor point (the app registers none).
package com.alibaba.mtl.appmonitor.model;

public class MeasureSet {
    public static MeasureSet create() {
        return new MeasureSet();
    }
}
