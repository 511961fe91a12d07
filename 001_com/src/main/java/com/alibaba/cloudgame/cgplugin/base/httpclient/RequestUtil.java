/*
 * Prepares one HTTP request on a new thread and starts it in execute. The constructors choose GET
 * or POST and build the thread. Its run method turns params into a query string or form body and
 * calls RealRequest. It then reports to CallBackUtil on that background thread: onSeccess only for
 * HTTP 200, onError otherwise.
 */
package com.alibaba.cloudgame.cgplugin.base.httpclient;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Set;

class RequestUtil {

    private Thread mThread;

    RequestUtil(String method, final String url, final String targetIP, final Map<String, String> params, final Map<String, String> headerMap, final CallBackUtil callBack){

        // A null method throws NullPointerException from the switch; any method other than GET or
        // POST leaves mThread null, so execute does nothing.
        switch (method) {
            case "GET":
                urlHttpGet(url, targetIP, params, headerMap, callBack);
                break;
            case "POST":
                urlHttpPost(url, targetIP, params, null, headerMap, callBack);
                break;
        }
    }

    /**
     * POST with a raw body, which getPostBodyType labels as JSON.
     */
    RequestUtil(String url, String targetIP, String body, Map<String, String> headerMap, CallBackUtil callBack){
        urlHttpPost(url, targetIP, null, body, headerMap, callBack);
    }


    private void urlHttpGet(final String url, final String targetIP, final Map<String, String> params, final Map<String, String> headerMap, final CallBackUtil callBack){

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                RealRequest mRealRequest = new RealRequest();
                String requestUrl = getUrl(url, params);
                RealResponse mRealResponse = mRealRequest.getData(requestUrl, targetIP, headerMap);
                if(mRealResponse.code == HttpURLConnection.HTTP_OK){
                    callBack.onSeccess(mRealResponse);
                }else{
                    callBack.onError(mRealResponse);
                }
            }
        });
    }

    private void urlHttpPost(final String url, final String targetIP, final Map<String, String> params, final String body, final Map<String, String> headerMap, final CallBackUtil callBack){

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                RealRequest mRealRequest = new RealRequest();
                String postBody = getPostBody(params, body);
                String BodyType = getPostBodyType(params, body);

                RealResponse mRealResponse = mRealRequest.postData(url, targetIP, postBody, BodyType, headerMap);
                if(mRealResponse.code == HttpURLConnection.HTTP_OK){
                    callBack.onSeccess(mRealResponse);
                }else{
                    callBack.onError(mRealResponse);
                }

            }
        });

    }

    /**
     * Appends key=value& for each entry and drops the final character: {a=1, b=2} gives
     * url?a=1&b=2, and an empty map gives back url once the lone ? is removed. Values are not
     * URL-encoded.
     */
    private String getUrl(String url, Map<String, String> params){
        String urls = url;
        if(params != null){
            urls += "?";
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                String v = params.get(key);
                String kv = key + "=" + v + "&";
                urls += kv;
            }
            urls = urls.substring(0, urls.length() - 1);
        }

        return urls;

    }

    /**
     * params take precedence over body; with neither, null is returned and RealRequest writes no
     * body.
     */
    private String getPostBody(Map<String, String> params, String body){
        String urls = null;
        if(params != null){
            urls = getPostBodyFormParameMap(params);
        }else if (!TextUtils.isEmpty(body)){
            urls = body;
        }else{
            urls = null;
        }

        return urls;
    }

    /**
     * Joins entries as key=value with & between them, in the map's iteration order and without
     * encoding; an empty map yields an empty string, which is then not written.
     */
    private String getPostBodyFormParameMap(Map<String, String> params){
        StringBuilder stringBuffer = new StringBuilder();

        Set<Map.Entry<String, String>> entrySet = params.entrySet();

        boolean isFirst = true;
        for(Map.Entry<String, String> entry : entrySet){
            if(isFirst){
                isFirst = false;
            }else{
                stringBuffer.append("&");
            }
            stringBuffer.append(entry.getKey());
            stringBuffer.append("=");
            stringBuffer.append(entry.getValue());
        }
        return stringBuffer.toString();
    }

    /**
     * A content type is set only for a raw body; form parameters are sent without one.
     */
    private String getPostBodyType(Map<String, String> params, String body){
        if(params != null){
            return null;
        }else if (!TextUtils.isEmpty(body)){
            return "application/json;charset=utf-8";
        }else{
            return null;
        }
    }


    /**
     * Starting the same thread twice throws IllegalThreadStateException, so each RequestUtil runs
     * only once.
     */
    void execute(){
        if(mThread != null){
            mThread.start();
        }
    }
}
