// Stand-in for AppMonitor's dimension values: one committed record's dimension name -> value.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DimensionValueSet {
    private final Map<String, String> mValues = new LinkedHashMap<>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public DimensionValueSet setValue(String name, String value) {
        if (name != null) {
            mValues.put(name, value);
        }
        return this;
    }

    public Map<String, String> getMap() {
        return mValues;
    }
}
