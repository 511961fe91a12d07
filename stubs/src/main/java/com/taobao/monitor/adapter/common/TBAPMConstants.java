// Stand-in for the APM SDK's start-up switches that the app sets before OtherAppApmInitiator.init.
package com.taobao.monitor.adapter.common;

import com.taobao.monitor.impl.common.PageVisibleAlgorithm;

public class TBAPMConstants {
    public static PageVisibleAlgorithm defaultPageVisibleAlgorithm;
    public static boolean needTBExecutor = true;
}
