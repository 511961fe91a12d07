/*
 * Bridge plugin through which page script calls three native actions: recolor the status bar,
 * show, hide or retitle the header, and close the web page. execute maps the action name to a
 * handler and returns false for any other name, leaving it unhandled. The first two act on
 * mContext only when it implements the matching container interface, as CGWVWebViewActivity does;
 * otherwise they answer with an error. Each handled call replies through the callback with success
 * or error.
 */
package com.quatero.cloudgame.framework.webview.web;

import android.app.Activity;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatero.cloudgame.framework.webview.ui.ActionBarInterface;
import com.quatero.cloudgame.framework.webview.ui.CGWVWebViewActivity;
import com.quatero.cloudgame.framework.webview.ui.StatusBarColorInterface;
import com.quatero.cloudgame.widget.LogUtil;
import com.taobao.application.common.ApmManager;

public class WebAppInterface extends WVApiPlugin {

    public static final String PLUGIN_NAME = "WebAppInterface";

    private static final String METHOD_SET_STATUS_BAR_COLOR = "setStatusBarColor";
    private static final String METHOD_SET_TITLE_BAR = "setTitleBar";

    private static final String METHOD_CLOSE_WEB_VIEW_PAGE = "closeWebViewPage";

    private static final String KEY_SET_TITLE = "setText";
    private static final String KEY_SHOW_BAR = "showTitle";
    private static final String KEY_STATUS_COLOR = "statusBarColor";
    private static final String KEY_STATUS_LIGHT = "statusBarLight";

    private static final String RESULT_MSG = "message";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        switch (action) {
            case METHOD_SET_STATUS_BAR_COLOR:
                setStatusBarColor(params, callback);
                return true;

            case METHOD_SET_TITLE_BAR:
                setTitleBar(params, callback);
                return true;

            case METHOD_CLOSE_WEB_VIEW_PAGE:
                closeWebViewPage(params, callback);
                return true;
        }
        return false;
    }

    /**
     * {
     * "statusBarColor":-1,
     * "statusBarLight":"true",
     * }
     */
    private void setStatusBarColor(String params, WVCallBackContext callback) {
        // Also needs API 21 or later; on older devices even a supporting container gets the error
        // reply.
        if (mContext instanceof StatusBarColorInterface && Build.VERSION.SDK_INT >= 21) {
            JSONObject jsonObject = null;
            try {
                jsonObject = JSON.parseObject(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unparseable or null params reset the bar to color 0, which is fully transparent,
            // with light set to false.
            if (jsonObject == null) {
                ((StatusBarColorInterface) mContext).setStatusBarColor(0, false);
            } else {
                // Missing keys read as 0 and false; the sample's -1 is opaque white (0xFFFFFFFF),
                // and the string "true" reads as true.
                int statusBarColor = jsonObject.getIntValue(KEY_STATUS_COLOR);
                boolean isStatusLight = jsonObject.getBooleanValue(KEY_STATUS_LIGHT);
                ((StatusBarColorInterface) mContext).setStatusBarColor(statusBarColor, isStatusLight);
            }
            callback.success();
        } else {
            WVResult result = new WVResult();
            result.addData(RESULT_MSG, "Container is not supported");
            callback.error(result);
        }
    }


    /**
     * {
     * "setText":"title",
     * "showTitle":"true",
     * }
     */
    private void setTitleBar(String params, WVCallBackContext callback) {
        if (mContext instanceof ActionBarInterface) {
            JSONObject jsonObject = null;
            try {
                jsonObject = JSON.parseObject(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unparseable params only show the bar. Otherwise the bar hides only when showTitle is
            // present and false, so leaving it out shows the bar.
            if (jsonObject == null) {
                ((ActionBarInterface) mContext).showActionBar();
            } else {
                // Handle show or hide bar
                if (jsonObject.containsKey(KEY_SHOW_BAR)
                        && !jsonObject.getBooleanValue(KEY_SHOW_BAR)) {
                    ((ActionBarInterface) mContext).hideActionBar();
                } else {
                    ((ActionBarInterface) mContext).showActionBar();
                }
                // Handle set text
                String title = jsonObject.getString(KEY_SET_TITLE);
                // An empty or missing setText keeps the current title.
                if (!TextUtils.isEmpty(title)) {
                    ((ActionBarInterface) mContext).setTitle(title);
                }
            }
            callback.success();
        } else {
            WVResult result = new WVResult();
            result.addData(RESULT_MSG, "Container is not supported");
            callback.error(result);
        }
    }

    private void closeWebViewPage(String params, WVCallBackContext callback) {
        LogUtil.logd(PLUGIN_NAME, "closeWebViewPage:" + params);
        // Acts on the top activity, which need not be this plugin's context; it succeeds only when
        // that activity is a CGWVWebViewActivity, whose finish reports RESULT_OK.
        Activity topActivity = ApmManager.getTopActivity();
        if (topActivity instanceof CGWVWebViewActivity) {
            ((CGWVWebViewActivity) topActivity).finish();
            callback.success();
            LogUtil.logd(PLUGIN_NAME, "closeWebViewPage success");
        } else {
            LogUtil.loge(PLUGIN_NAME, "closeWebViewPage error, topActivity=" + topActivity);
            WVResult result = new WVResult();
            result.addData(RESULT_MSG, "activity not found");
            callback.error(result);
        }
    }
}
