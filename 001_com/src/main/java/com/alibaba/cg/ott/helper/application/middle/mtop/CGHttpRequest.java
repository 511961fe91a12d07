/*
 * A mutable holder for one request: API name and version, parameter and system-info maps, encoding
 * and WUA flags, the HTTP method (GET by default), extra parameters and a JSON object slot.
 */
package com.alibaba.cg.ott.helper.application.middle.mtop;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

import org.json.JSONObject;

public class CGHttpRequest {
    public static transient volatile IpChange $ipChange;

    public static final String Method_GET = "GET";
    public static final String Method_POST = "POST";

    public String apiName;//调用的API名字，可以从api的文档中得到
    public String version;//API version
    public Map<String, Object> parameters;//此API需要的参数列表
    public boolean needEncode=false;//API请求和返回是否需要加密
    public boolean isEnableWUA=false;//是否开启wua
    public Map<String,Object> sytemInfo;
    public String method=Method_GET;
    public String extParams;

    /**
     * 指定回调参数 JSONObject
     */
    public boolean needJsonObject=true;

    public JSONObject customProperty;

}
