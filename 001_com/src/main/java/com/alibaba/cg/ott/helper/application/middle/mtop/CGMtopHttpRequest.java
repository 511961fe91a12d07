/*
 * Plain holder for one MTOP call's settings, read when building and sending the request; encoding
 * and WUA stay off unless set.
 */
package com.alibaba.cg.ott.helper.application.middle.mtop;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class CGMtopHttpRequest {
    public static transient volatile IpChange $ipChange;
    public String apiName;
    public boolean cache;
    public String extParams;
    public boolean isEnableWUA = false;
    public boolean needEncode = false;
    public Map<String, Object> parameters;
    public String method;
    public String url;
    public String version;
}
