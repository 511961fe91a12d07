/*
 * Result holder for a network request: HTTP status, API return code and message, request time,
 * trace id, a JSON object and the final JSON string.
 */
package com.quatero.cloudgame.service.mtop;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * cloudgame 网络请求结果
 */

public class CGHttpResponse {

    public static final int SUCCESS_CODE = 200;

    public static final String SUCCESS_RET = "SUCCESS";

    public int httpResponseCode;

    public String retCode;
    public String retMsg;

    public long requestTime;
    public JSONObject mData; //定制化使用
    public String serverTraceId;

    //最终返回结果
    public String dataJson;

    /**
     * Compares retCode to SUCCESS_RET with TextUtils.equals, so a null retCode gives false and
     * httpResponseCode is ignored; for example, status 200 with retCode "FAIL" is not an API
     * success.
     */
    public boolean isApiSuccess(){
        return TextUtils.equals(SUCCESS_RET,retCode);
    }
}
