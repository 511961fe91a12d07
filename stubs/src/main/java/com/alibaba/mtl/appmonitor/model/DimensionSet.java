// Stand-in for AppMonitor's dimension set: the dimension names a monitor point is registered with.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class DimensionSet {
    private final Set<String> mNames = new LinkedHashSet<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        if (name != null) {
            mNames.add(name);
        }
        return this;
    }

    public boolean contains(String name) {
        return mNames.contains(name);
    }

    @Override
    public String toString() {
        return mNames.toString();
    }
}
