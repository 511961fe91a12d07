package com.quatero.cloudgame.framework.webview.constants;

/**
 * @Description: WebView参数static变量
 */
public class WebViewConstants {

    /**
     * Intent传递跳转WebView的url的key(伪协议跳转的话，会自行解析)
     */
    public static final String KEY_EXTRA_URL = "url";

    /**
     * 伪协议
     */
    public static final String KEY_SCHEMA = "otthelper";
}
