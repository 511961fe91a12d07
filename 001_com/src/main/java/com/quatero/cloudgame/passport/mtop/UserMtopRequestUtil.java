/*
 * Sends an asynchronous mtop request through the CGHttpRequestProtocol service that
 * QuateRoGameService returns. The caller's parameters are bundled with the service's system-info
 * and app-context maps. Each map is turned into a JSON string with fastjson, so the request
 * carries three string parameters rather than nested objects. If no service is registered, nothing
 * is sent and the callback is never called.
 */
package com.quatero.cloudgame.passport.mtop;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.mtop.CGHttpCallBack;
import com.quatero.cloudgame.service.mtop.CGHttpRequest;
import com.quatero.cloudgame.service.mtop.CGHttpRequestProtocol;

import java.util.HashMap;
import java.util.Map;

public class UserMtopRequestUtil {

    /**
     * apiName must not be null. params may be null or empty; either way it is sent as "{}".
     */
    public static void userMtopRequest(@NonNull String apiName,
                                       CGHttpCallBack callBack, Map<String, Object> params) {
        CGHttpRequestProtocol httpRequestProtocol = QuateRoGameService
                .getService(CGHttpRequestProtocol.class);
        if (httpRequestProtocol != null) {
            httpRequestProtocol.asyncRequest(buildHttpRequest(httpRequestProtocol, apiName, params), callBack);
        }
    }

    private static CGHttpRequest buildHttpRequest(CGHttpRequestProtocol httpRequestProtocol,
                                                  String apiName, Map<String, Object> params){
        String systemInfoValue;
        String appContextValue;
        String paramsValue;
        // Stays empty only when no protocol is given, which leaves a request with no parameters.
        Map<String, Object> requestParams = new HashMap<>();
        if (httpRequestProtocol != null) {
            Map<String, Object> systemInfoParam = httpRequestProtocol.getSystemInfoMap();
            // An empty map becomes the literal "{}". A map {a=1}, for example, is serialised to
            // {"a":1}.
            if (systemInfoParam.size() <= 0) {
                systemInfoValue = "{}";
            } else {
                JSONObject jsonObject = new JSONObject(httpRequestProtocol.getSystemInfoMap());
                systemInfoValue = jsonObject.toString();
            }
            Map<String, Object> appContextParam = httpRequestProtocol.getAppContextMap();
            if (appContextParam.size() <= 0) {
                appContextValue = "{}";
            } else {
                JSONObject jsonObject = new JSONObject(httpRequestProtocol.getAppContextMap());
                appContextValue = jsonObject.toString();
            }

            // The caller's params get the same treatment, and a null map is also treated as empty.
            if (params == null || params.size() <= 0) {
                paramsValue = "{}";
            } else {
                JSONObject jsonObject1 = new JSONObject(params);
                paramsValue = jsonObject1.toString();
            }
            requestParams.put("systemInfo", systemInfoValue);
            requestParams.put("params", paramsValue);
            requestParams.put("appContext", appContextValue);
        }
        CGHttpRequest request = new CGHttpRequest();
        request.apiName = apiName;
        // Every request built here uses version 1.0, whatever the apiName.
        request.version = "1.0";
        request.parameters = requestParams;

        return request;
    }
}
