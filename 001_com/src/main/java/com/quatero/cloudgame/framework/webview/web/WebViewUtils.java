/*
 * Sets up the WindVane web container behind a static flag, builds the user agent for the UC web
 * view, and relays page events as local broadcasts. initWindVane installs a cookie-rejecting
 * default handler and picks the SDK environment, then fills in app parameters and initializes the
 * SDK. Only a successful init marks setup done and goes on to register APIs, monitoring, upload,
 * package apps, JS APIs, the file provider authority and the event listener. JsEventListener is
 * that listener: it turns a page event into a local Intent whose action and string extras come
 * from the event's JSON.
 */
package com.quatero.cloudgame.framework.webview.web;

import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.extra.jsbridge.TBJsApiManager;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.file.WVFileUtils;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.packageapp.WVPackageAppConfig;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.taobao.windvane.packageapp.WVPackageAppService;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.util.PhoneInfo;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.alibaba.fastjson.JSONObject;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.LogUtil;
import com.quatero.cloudgame.widget.XEnv;
import com.quatero.cloudgame.widget.XUtils;
import com.uc.webview.export.WebSettings;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;

public class WebViewUtils {

    private static final String TAG = "WebViewUtils";

    /**
     * Becomes true only after WindVaneSDK.init returns, so a failed init leaves it false and the
     * next call starts over.
     */
    private static boolean isInitWindVane = false;

    public static void initWindVane() {
        if (isInitWindVane) {
            return;
        }

        // Runs on every attempt, before the flag is set.
        setDefaultNoneAcceptCookieManager();

        // Environment 1 selects PRE, 2 selects DAILY, and any other value selects ONLINE.
        switch (XEnv.getEnv()) {
            case 1:
                WindVaneSDK.setEnvMode(EnvEnum.PRE);
                break;
            case 2:
                WindVaneSDK.setEnvMode(EnvEnum.DAILY);
                break;
            default:
                WindVaneSDK.setEnvMode(EnvEnum.ONLINE);
        }
        WVAppParams appParams = new WVAppParams();
        appParams.appKey = XEnv.getAppkey();
        appParams.appTag = "cgOtt";
        appParams.appVersion = XUtils.getVersionName(ContextUtil.getContext());
        appParams.ucsdkappkeySec = null;
        appParams.deviceId = XUtils.getUtdid();
        appParams.ttid = XUtils.getTTID(ContextUtil.getContext());
        appParams.imei = PhoneInfo.getImei(ContextUtil.getContext());
        appParams.imsi = PhoneInfo.getImsi(ContextUtil.getContext());

        try {
            // 设置是否打印native端log
            WindVaneSDK.openLog(XUtils.isDebugPackage());
            WindVaneSDK.init(ContextUtil.getContext(), appParams);
            isInitWindVane = true;
            LogUtil.loge(TAG, "init WindVane finish");
        } catch (AndroidRuntimeException e) {
            // Each failure is logged and returns before the flag is set, skipping all later
            // registration; the Throwable clause also catches Errors.
            LogUtil.loge(TAG, "init WindVane Error, e=" + e.getMessage());
            return;
        } catch (IllegalArgumentException e) {
            LogUtil.loge(TAG, "init Windvane Error, e=" + e.getMessage());
            return;
        } catch (Throwable t) {
            LogUtil.loge(TAG, "init Windvane Error, t=" + t.getMessage());
            return;
        }

        // Everything from here on runs only after a successful SDK init.
        WVAPI.setup();

        WVMonitor.init();

        // 注册上传图片
        WVCamera.registerUploadService(TBUploadService.class);

        // config
        GlobalConfig.context = ContextUtil.getApplication();
        GlobalConfig.zType = "3";
        WVPackageAppService.registerWvPackageAppConfig(new WVPackageAppConfig());
        // init package app
        WVPackageAppManager.getInstance().init(ContextUtil.getContext(), true);

        // 默认初始化TB所有扩展插件
        TBJsApiManager.initJsApi();

        //如果是用WVCamera插件，需要设置一下URI信息
        WVFileUtils.setAuthority(ContextUtil.getContext().getPackageName() + ".fileprovider");


        //js发送事件后，native通过LocalBroadcastManager进行广播，其他端可进行监听
        WVEventService.getInstance().addEventListener(new JsEventListener());

    }

    public static void setDefaultNoneAcceptCookieManager() {
        // Replaces the process-wide java.net default handler; a null store means an in-memory
        // store, and ACCEPT_NONE refuses every cookie.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_NONE));
    }

    /**
     * Returns "" for null settings. Otherwise it extends the core's default agent; e.g. base U,
     * version V, release R, no GUID, UTDID D and app key K give "U Alicg/V (Android R; Bridge_SDK;
     * UTDID D;K)", with no space before the key.
     */
    public static String getUserAgentForUC(WebSettings webSettings) {
        if (webSettings == null) {
            return "";
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(webSettings.getUserAgentString());
            stringBuilder.append(" Alicg/");
            stringBuilder.append(XUtils.getVersionName(ContextUtil.getContext()));
            stringBuilder.append(" (Android ");
            stringBuilder.append(Build.VERSION.RELEASE);
            stringBuilder.append(";");
            stringBuilder.append(" Bridge_SDK;");
            // The GUID and UTDID parts are left out when their value is empty.
            if (!TextUtils.isEmpty(XUtils.getGUID(ContextUtil.getContext()))) {
                stringBuilder.append(" GUID ").append(XUtils.getGUID(ContextUtil.getContext())).append(";");
            }
            if (!TextUtils.isEmpty(XUtils.getUtdid())) {
                stringBuilder.append(" UTDID ").append(XUtils.getUtdid()).append(";");
            }
            stringBuilder.append(XEnv.getAppkey());
            stringBuilder.append(")");
            return stringBuilder.toString();
        } catch (Throwable th) {
            th.getMessage();
            return webSettings.getUserAgentString();
        }
    }


    /**
     * Registered with WVEventService by initWindVane; it forwards events and never returns a
     * result.
     */
    public static class JsEventListener implements WVEventListener {


        /**
         * Handles only event type 3005 whose first argument is a non-empty String; every path
         * returns null.
         */
        @Override
        public WVEventResult onEvent(int type, WVEventContext wvEventContext, Object... objects) {

            // 3005: js向native发送事件
            if (type == 3005) {
                //第一个参数为事件JSON字符串
                if (objects[0] instanceof String) {
                    String param = (String) objects[0];
                    if (!TextUtils.isEmpty(param)) {
                        //android消息发送
                        JSONObject jsonObject = JSONObject.parseObject(param);
                        // For {"event":"E","param":"{\"a\":1,\"b\":null}"} this sends an Intent
                        // with action E and extras a="1" and b=""; an empty event sends nothing,
                        // and an empty param sends the intent without extras.
                        String event = (String) jsonObject.get("event");
                        String content = jsonObject.getString("param");
                        if (!TextUtils.isEmpty(event)) {
                            Intent intent = new Intent(event);
                            if (!TextUtils.isEmpty(content)) {
                                JSONObject json = JSONObject.parseObject(content);
                                for (Map.Entry<String, Object> entry : json.entrySet()) {
                                    String key = entry.getKey();
                                    String v = entry.getValue() == null ? null : String.valueOf(entry.getValue());
                                    // Entries with an empty key are dropped; null values become
                                    // empty strings, others their String.valueOf text.
                                    if (!TextUtils.isEmpty(key)) {
                                        intent.putExtra(key, v == null ? "" : v);
                                    }
                                }
                            }
                            // Delivered only to receivers registered with LocalBroadcastManager in
                            // this process.
                            LocalBroadcastManager localGbroadcastManager = LocalBroadcastManager.getInstance(ContextUtil.getContext());
                            localGbroadcastManager.sendBroadcast(intent);
                        }

                    }
                }
            }

            return null;
        }
    }


}
