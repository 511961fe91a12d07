// Stand-in for the HA business-error reporter's aggregation types (how reports are grouped).
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    CONTENT, STACK
}
