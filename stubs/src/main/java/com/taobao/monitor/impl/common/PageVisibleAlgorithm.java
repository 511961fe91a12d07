// Stand-in for the APM SDK's choice of how a page's "visible" moment is found.
package com.taobao.monitor.impl.common;

public enum PageVisibleAlgorithm {
    SHADOW
}
