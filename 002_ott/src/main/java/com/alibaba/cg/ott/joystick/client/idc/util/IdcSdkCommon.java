/*
 * Key strings for a module's full name (category, name) and its extra properties (package, pid).
 */
package com.alibaba.cg.ott.joystick.client.idc.util;

public class IdcSdkCommon {
    public static final String IDC_MODULE_FULLNAME_category = "category";

    public static final String IDC_MODULE_FULLNAME_name = "name";

    public static final String IDC_MODULE_EXTPROP_package = "package";

    public static final String IDC_MODULE_EXTPROP_pid = "pid";
}
