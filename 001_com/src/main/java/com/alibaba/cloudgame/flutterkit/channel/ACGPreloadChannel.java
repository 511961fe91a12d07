/*
 * Hands preloaded home-page data to Flutter through static fields shared by native callers and the
 * channel handler. startPreload must run first, otherwise getHomePreloadData replies with error
 * "-1". If setPreloadData has already stored a bucket and data, the request is answered at once;
 * otherwise its Result is parked and the next setPreloadData answers it. Either way the bucket and
 * data are cleared after delivery, so each stored preload reaches Flutter only once.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 预加载的首页数据
 */
public class ACGPreloadChannel implements MethodChannel.MethodCallHandler {

    public static Map<String, Object> sData;
    public static String sBucket;

    private static boolean sStartPreload;
    private static MethodChannel.Result sResult;

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "getHomePreloadData":
                getHomePreloadData(result);
                break;
            default:
        }
    }

    private void getHomePreloadData(@NonNull MethodChannel.Result result) {
        //flutter调用获取首页预加载数据
        if (!ACGPreloadChannel.sStartPreload) {
            result.error("-1", "", "");
            return;
        }

        // An empty bucket counts as not ready even when data is set, so the request is parked
        // instead.
        if (!TextUtils.isEmpty(sBucket) && sData != null) {

            Map<String, Object> params = new HashMap<>();
            params.put("data", sData);
            params.put("bucket", sBucket);

            ACGPreloadChannel.sBucket = "";
            ACGPreloadChannel.sData = null;
            result.success(params);
            return;
        }
        // 数据未就绪时保存回调，待 setPreloadData 时回复
        ACGPreloadChannel.sResult = result;
    }

    public static void startPreload() {
        ACGPreloadChannel.sStartPreload = true;

    }

    /**
     * Replies only if a request is already waiting; otherwise the values stay stored for the next
     * getHomePreloadData call.
     */
    public static void setPreloadData(String bucket, Map<String, Object> data) {
        ACGPreloadChannel.sBucket = bucket;
        ACGPreloadChannel.sData = data;
        if (ACGPreloadChannel.sResult != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("data", ACGPreloadChannel.sData);
            params.put("bucket", ACGPreloadChannel.sBucket);
            ACGPreloadChannel.sResult.success(params);
            ACGPreloadChannel.sResult = null;
            ACGPreloadChannel.sBucket = "";
            ACGPreloadChannel.sData = null;
        }
    }
}
