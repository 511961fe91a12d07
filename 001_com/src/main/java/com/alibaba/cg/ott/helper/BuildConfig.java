package com.alibaba.cg.ott.helper;

import com.android.alibaba.ip.runtime.IpChange;

public final class BuildConfig {
    public static transient volatile IpChange $ipChange;
    public static final String APPLICATION_ID = "com.alibaba.cg.ott.helper";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 22;
    public static final String VERSION_NAME = "1.5.0.4";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final boolean isAgilePluginMode = true;

}
