// Stand-in for AppMonitor's measure values of one record (the app commits none).
package com.alibaba.mtl.appmonitor.model;

public class MeasureValueSet {
    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }
}
