/*
 * Bridges map-shaped requests to the mtop layer and turns each response back into a map.
 * getHttpRequest converts a caller's map into a request object. buildMtopHttpRequest and
 * buildParameters then add a signed appContext and merged systemInfo, and CGMtopLoadRequestImpl
 * sends the result with a CGMtopFinishListenerImpl that wraps the callback. The response callback
 * rebuilds a map and reports success only for retCode "SUCCESS". If a monitor listener was given,
 * it then also sends timing and result data to that listener. The access key and secret are read
 * once at construction and shared by every request through mAppContextMap.
 */
package com.alibaba.cg.ott.helper.application.middle.mtop;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.service.base.ACGChannelMonitorListener;
import com.quatero.cloudgame.service.mtop.CGHttpCallBack;
import com.quatero.cloudgame.service.mtop.CGHttpRequestProtocol;
import com.quatero.cloudgame.service.mtop.CGHttpResponse;
import com.quatero.cloudgame.widget.XUtils;
import com.quatero.cloudgame.widget.XEnv;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CGHttpRequestAdapter implements CGHttpRequestProtocol {
    public static transient volatile IpChange $ipChange;
    private static final List<String> IGNORE_API_LIST = Collections.singletonList("mtop.cgame.interactive.funnyparty.heartbeat");

    /**
     * Holds the accessKey and accessSecret read in the constructor. getAppContextMap returns this
     * same map rather than a copy, and buildParameters reads both keys from it for every request.
     */
    private final Map<String, Object> mAppContextMap = new HashMap<>();
    private final CGMtopSystemInfo mSystemInfo = new CGMtopSystemInfo();

    public CGHttpRequestAdapter(){
        String accessKey = XEnv.getSecurityGuardExtraDataBy("accessKey");
        String accessSecret = XEnv.getSecurityGuardExtraDataBy("accessSecret");
        mAppContextMap.put("accessKey", accessKey);
        mAppContextMap.put("accessSecret", accessSecret);
    }

    @NonNull
    @Override
    public Map<String, Object> getSystemInfoMap() {
        // Like every method here, this forwards to ipc$dispatch and skips its own body when
        // $ipChange is set.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Map)ipChange.ipc$dispatch("getSystemInfoMap.()Ljava/util/Map;", new Object[]{this});
        } else {
            return this.mSystemInfo.getSystemInfoMap();
        }
    }

    @NonNull
    @Override
    public Map<String, Object> getAppContextMap() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Map)ipChange.ipc$dispatch("getAppContextMap.()Ljava/util/Map;", new Object[]{this});
        } else {
            return this.mAppContextMap;
        }
    }

    @Override
    public void asyncRequest(@NonNull Map<?, ?> requestObj, ACGChannelMonitorListener acgChannelMonitorListener, @NonNull MtopRequestCallback callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("asyncRequest.(Ljava/util/Map;Lcom/quatero/cloudgame/service/base/ACGChannelMonitorListener;Lcom/quatero/cloudgame/service/mtop/CGHttpRequestProtocol$MtopRequestCallback;)V", new Object[]{this, requestObj, acgChannelMonitorListener, callback});
            return;
        }

        // monitorTag is read before getHttpRequest removes "params" from the caller's data map.
        Object data = requestObj.get("data");
        Object params = data instanceof Map ? ((Map) data).get("params") : null;
        final Object monitorTag = params instanceof Map ? ((Map) params).get("monitorTag") : null;
        // The map is serialized before getHttpRequest runs. So the monitor's requestParams still
        // contain the original "params" map, which getHttpRequest later removes from "data".
        final String requestParams = acgChannelMonitorListener != null ? JSONObject.toJSONString(requestObj) : null;
        final com.quatero.cloudgame.service.mtop.CGHttpRequest httpRequest = getHttpRequest(requestObj);
        // Start time. Every duration reported to the monitor is measured from here.
        final long time = System.currentTimeMillis();

        this.asyncRequest(httpRequest, new CGHttpCallBack(){

            @Override
            public void callBack(CGHttpResponse httpResponse) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("callBack.(Lcom/quatero/cloudgame/service/mtop/CGHttpResponse;)V", new Object[]{this, httpResponse});
                    return;
                }
                System.currentTimeMillis();
                if (httpResponse != null) {
                    // Taken when the response arrives, before the caller's callback runs. For
                    // example, start 1000, arrival 1250 and monitoring after onSuccess at 1300
                    // give time2 = 250 and time = 300.
                    long time2 = System.currentTimeMillis();
                    Map<String, Object> monitorData = new HashMap<>(8);
                    if (acgChannelMonitorListener != null) {
                        monitorData.put("time2", System.currentTimeMillis() - time);
                    }

                    // Response map sent to the caller: api, data (the inner "data" of the parsed
                    // dataJson), v, code, msg and ret. ret is a one-element array
                    // "retCode::retMsg", for example ["SUCCESS::ok"].
                    Map<String, Object> responseData = new HashMap<>();
                    responseData.put("api", httpRequest.apiName);
                    JSONArray ret = new JSONArray();
                    ret.add(httpResponse.retCode + "::" + httpResponse.retMsg);
                    // If dataJson cannot be parsed, the caller gets onError("400", ...) and the
                    // method returns. In that case no monitor report is sent.
                    try {
                        if (!TextUtils.isEmpty(httpResponse.dataJson)) {
                            Map<String, Object> dataJson = JSONObject.parseObject(httpResponse.dataJson, Map.class);
                            if (dataJson != null) {
                                responseData.put("data", dataJson.get("data"));
                            }
                        }
                        responseData.put("v", httpRequest.version);
                        responseData.put("code", httpResponse.retCode);
                        responseData.put("msg", httpResponse.retMsg);
                        responseData.put("ret", ret);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError("400", "数据解析异常", null);
                        return;
                    }

                    // Success requires retCode to equal "SUCCESS" exactly. Any other code goes to
                    // onError with the code, the message and the partly filled response map.
                    if ("SUCCESS".equals(httpResponse.retCode)) {
                        callback.onSuccess(responseData);
                    } else {
                        TLogUtil.iLog("HttpRequestAdapter", "Request", "getHttpRequest error=" + JSONObject.toJSONString(httpResponse));
                        callback.onError(httpResponse.retCode, httpResponse.retMsg, responseData);
                    }
                    // Monitoring runs after the caller's callback. Its exceptions are only
                    // printed, so they cannot change what the caller was told.
                    try {
                        if (acgChannelMonitorListener != null) {
                            monitorData.put("time", System.currentTimeMillis() - time);
                            // The difference between the response's requestTime and the start
                            // time; the value 266 wrote for "time2" is replaced two lines below.
                            monitorData.put("time1", httpResponse.requestTime - time);
                            monitorData.put("time2", time2 - time);
                            monitorData.put("name", httpRequest.apiName);
                            monitorData.put("code", httpResponse.retCode);
                            monitorData.put("retMsg", httpResponse.retMsg);
                            if (monitorTag != null) {
                                monitorData.put("monitorTag", monitorTag);
                            }
                            monitorData.put("requestParams", requestParams);
                            // On failure the whole response object is serialized. On success only
                            // its dataJson text is kept.
                            if (!"SUCCESS".equals(httpResponse.retCode)) {
                                monitorData.put("httpResponseCode", JSONObject.toJSONString(httpResponse));
                            } else {
                                monitorData.put("response", httpResponse.dataJson);
                            }
                            acgChannelMonitorListener.onCompleted(monitorData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.onError("400", "返回数据错误", null);
                }

            }
        });
    }

    @Override
    public void asyncRequest(@NonNull final com.quatero.cloudgame.service.mtop.CGHttpRequest request, CGHttpCallBack back) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("asyncRequest.(Lcom/quatero/cloudgame/service/mtop/CGHttpRequest;Lcom/quatero/cloudgame/service/mtop/CGHttpCallBack;)V", new Object[]{this, request, back});
            return;
        }
        CGMtopLoadRequestImpl mtopLoadRequest = new CGMtopLoadRequestImpl();
        CGMtopFinishListenerImpl instance = new CGMtopFinishListenerImpl(back, request.needJsonObject);
        CGMtopHttpRequest httpRequest = this.buildMtopHttpRequest(request);
        mtopLoadRequest.doMtopRequest(httpRequest, instance);
    }


    /**
     * Copies the request's fields into a new mtop request. parameters is the same map that
     * buildParameters fills in place, not a copy.
     */
    private CGMtopHttpRequest buildMtopHttpRequest(com.quatero.cloudgame.service.mtop.CGHttpRequest request) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (CGMtopHttpRequest)ipChange.ipc$dispatch("buildMtopHttpRequest.(Lcom/quatero/cloudgame/service/mtop/CGHttpRequest;)Lcom/alibaba/cg/ott/helper/application/middle/mtop/CGMtopHttpRequest;", new Object[]{this, request});
        } else {
            CGMtopHttpRequest mtopRequest = new CGMtopHttpRequest();
            mtopRequest.apiName = request.apiName;
            mtopRequest.method = request.method;
            mtopRequest.needEncode = request.needEncode;
            mtopRequest.version = request.version;
            mtopRequest.parameters = this.buildParameters(request);
            mtopRequest.isEnableWUA = request.isEnableWUA;
            mtopRequest.extParams = request.extParams;
            return mtopRequest;
        }
    }




    /**
     * Adds signing and system data to request.parameters and returns that same map. The sign is
     * the MD5 of accessKey, accessSecret and the current millisecond time, joined as one string,
     * and it is sent with that time.
     */
    private Map<String, Object> buildParameters(com.quatero.cloudgame.service.mtop.CGHttpRequest request) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Map)ipChange.ipc$dispatch("buildParameters.(Lcom/quatero/cloudgame/service/mtop/CGHttpRequest;)Ljava/util/Map;", new Object[]{this, request});
        } else {
            if (request.parameters == null) {
                request.parameters = new HashMap<>();
            }

            String accessKey = (String)this.mAppContextMap.get("accessKey");
            String accessSecret = (String)this.mAppContextMap.get("accessSecret");
            long time = System.currentTimeMillis();
            String sign = XUtils.md5(accessKey + accessSecret + time);
            Map<String, Object> appMap = new HashMap<>();
            appMap.put("accessKey", accessKey);
            appMap.put("time", time);
            appMap.put("sign", sign);
            Map<String, Object> systemInfoMap = new HashMap<>();
            if (request.sytemInfo != null) {
                systemInfoMap.putAll(request.sytemInfo);
            }

            // Copied after the request's own sytemInfo, so the adapter's values win on duplicate
            // keys.
            systemInfoMap.putAll(this.getSystemInfoMap());
            // An empty merged map is sent as the string "{}".
            String systemInfo = systemInfoMap.size() <= 0 ? "{}" : (new JSONObject(systemInfoMap)).toString();
            // Only a missing "params" entry gets the default "{}". A JSON string set by
            // getHttpRequest is kept.
            if (!request.parameters.containsKey("params")) {
                request.parameters.put("params", "{}");
            }

            // These two keys are always written last. They replace any entries of the same name
            // copied from the caller's data, including the raw systemInfo map.
            request.parameters.put("systemInfo", systemInfo);
            request.parameters.put("appContext", (new JSONObject(appMap)).toString());
            return request.parameters;
        }
    }

    /**
     * Turns a caller map into a request and changes the caller's map along the way. Example:
     * {"apiName":"a.b","data":{"params":{"x":1},"k":"v"}} gives parameters
     * {"params":"{\"x\":1}","k":"v"}, version "1.0" and method "GET". "params" is then gone from
     * the caller's data map.
     */
    public static com.quatero.cloudgame.service.mtop.CGHttpRequest getHttpRequest(Map<?, ?> mapRequest) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (com.quatero.cloudgame.service.mtop.CGHttpRequest)ipChange.ipc$dispatch("getHttpRequest.(Ljava/util/Map;)Lcom/quatero/cloudgame/service/mtop/CGHttpRequest;", new Object[]{mapRequest});
        }

        com.quatero.cloudgame.service.mtop.CGHttpRequest httpRequest = new com.quatero.cloudgame.service.mtop.CGHttpRequest();
        Map<String, Object> params = new HashMap<>();
        Map data;
        if (mapRequest.containsKey("data")) {
            // "data" must be a Map, or this cast throws.
            data = (Map)mapRequest.get("data");
            if (data != null && data.containsKey("params")) {
                Map paramsData = (Map)data.get("params");
                if (paramsData != null) {
                    params.put("params", (new JSONObject(paramsData)).toString());
                }

                // Removing the raw map is needed so that the putAll below cannot overwrite the
                // JSON string with the Map. It is removed even when its value was null.
                data.remove("params");
            }

            if (data != null && data.size() > 0) {
                params.putAll(data);
            }

            // systemInfo must be a Map. It also stays in params through the putAll above, until
            // buildParameters replaces that entry with the merged JSON string.
            if (data != null && data.containsKey("systemInfo")) {
                data = (Map)data.get("systemInfo");
                httpRequest.sytemInfo = data;
            }
        }

        // Left null when the map has no apiName.
        httpRequest.apiName = (String)mapRequest.get("apiName");
        if (mapRequest.containsKey("apiVersion")) {
            httpRequest.version = (String)mapRequest.get("apiVersion");
        } else {
            httpRequest.version = "1.0";
        }

        if (mapRequest.containsKey("method")) {
            httpRequest.method = (String)mapRequest.get("method");
        } else {
            httpRequest.method = "GET";
        }

        httpRequest.parameters = params;
        // Set to false so the finish listener created in asyncRequest receives false.
        httpRequest.needJsonObject = false;
        return httpRequest;
    }
}
