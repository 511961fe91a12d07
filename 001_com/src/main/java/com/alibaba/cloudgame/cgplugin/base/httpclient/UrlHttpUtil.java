package com.alibaba.cloudgame.cgplugin.base.httpclient;

import java.util.Map;

public class UrlHttpUtil {

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    public static final String DNS_API = "http://203.0.113.10/YOUR_ACCOUNT_ID/resolve?host=appdownload.cdn.example,appupgrade.partner-one.example,appupgrade.partner-two.example,appupgrade.cdn.example";

    /**
     * get请求组装。
     *
     * @param url     请求地址
     * @param callBack 请求返回数据回调
     */
    public static void get(String url, CallBackUtil callBack) {
        get(url, null, null, null, callBack);
    }

    /**
     * get请求组装。
     *
     * @param url     请求地址
     * @param targetIP     目标IP
     * @param params   请求参数
     * @param callBack 请求返回数据回调
     */
    public static void get(String url, String targetIP, Map<String, String> params, CallBackUtil callBack) {
        get(url, targetIP, params, null, callBack);
    }

    /**
     * get请求组装。
     *
     * @param url     请求地址
     * @param targetIP     目标IP
     * @param params   请求参数
     * @param callBack 请求返回数据回调
     */
    public static void get(String url, String targetIP, Map<String, String> params, Map<String, String> headerMap, CallBackUtil callBack) {
         new RequestUtil(METHOD_GET, url, targetIP, params, headerMap, callBack).execute();
    }

    /**
     * post请求组装。
     *
     * @param url     请求地址
     * @param targetIP     目标IP
     * @param params   请求参数
     * @param callBack 请求返回数据回调
     */
    public static void post(String url, String targetIP, Map<String, String> params, CallBackUtil callBack) {
        post(url, targetIP, params, null, callBack);
    }

    /**
     * post请求组装。
     *
     * @param url     请求地址
     * @param targetIP     目标IP
     * @param params   请求参数
     * @param callBack 请求返回数据回调
     */
    public static void post(String url, String targetIP, Map<String, String> params, Map<String, String> headerMap, CallBackUtil callBack) {
         new RequestUtil(METHOD_POST, url, targetIP, params, headerMap, callBack).execute();
    }
}
