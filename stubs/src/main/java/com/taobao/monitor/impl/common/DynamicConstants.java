// Stand-in for the APM SDK's run-time switches that the app sets before start-up.
package com.taobao.monitor.impl.common;

public class DynamicConstants {
    public static boolean needShadowAlgorithm = false;
}
