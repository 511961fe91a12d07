/*
 * Mutable parameter holder for an asynchronous request, filled field by field and passed to
 * CGHttpRequestProtocol.asyncRequest together with a CGHttpCallBack.
 */
package com.quatero.cloudgame.service.mtop;

import java.util.Map;

import org.json.JSONObject;

/**
 * cloudgame 自定义的 mtopCall 构造 完全自定义
 */

public class CGHttpRequest {
    public static final String Method_POST = "POST";
    public static final String Method_GET = "GET";

    public String apiName;
    public String version;
    public boolean needEncode = false;
    public boolean isEnableWUA = false;
    /**
     * Defaults to GET; Method_GET and Method_POST are the only constants defined, but the field
     * accepts any string.
     */
    public String method = Method_GET;

    /**
     * Stays null until the caller assigns it, as do customProperty, extParams and sytemInfo.
     */
    public Map<String,Object> parameters;
    public JSONObject customProperty;
    public boolean needJsonObject = true;

    public String extParams;
    public Map<String,Object> sytemInfo;


    public CGHttpRequest() {
    }
}
