/*
 * Handles a set of app-level requests from Dart: opening an external URI, reading and clearing the
 * app cache, starting an update check, reporting the app version and opening a test page through
 * Nav. onMethodCall only dispatches by name. Each helper sends its own reply and uses the
 * application context from ContextUtil.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quatero.cloudgame.widget.CGToastUtil;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.XUtils;
import com.quatero.cloudgame.widget.helper.CacheHelper;
import com.taobao.android.nav.Nav;
import com.taobao.update.datasource.UpdateDataSource;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class ACGFlutterSettingChannel implements MethodChannel.MethodCallHandler {

    private static final String TAG = "ACGFlutterSettingChannel";

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "joinQQ":
                joinQQ(call, result);
                break;
            case "checkCacheSize":
                checkCacheSize(result);
                break;
            case "clearCacheSize":
                clearCacheSize(result);
                break;
            case "checkVersionUpdate":
                checkVersionUpdate(result);
                break;
            case "getAppVersion":
                getAppVersion(result);
                break;
            case "goToTestPage":
                //跳转页面测试页面
                if (XUtils.isMonkeyPackage()) {
                    result.success(null);
                    break;
                }
                // key stays empty for non-Map arguments and becomes null when the Map lacks it. It
                // is appended unescaped after testKey=, so a key abc yields testKey=abc and a
                // missing key yields testKey=null.
                String key = "";
                if (call.arguments instanceof Map) {
                    key = (String) ((Map) call.arguments).get("key");
                }
                // Without a context nothing opens, but the reply is still success.
                if (ContextUtil.getContext() != null) {
                    String url = "otthelper://backdoor?testKey=" + key;
                    Nav.from(ContextUtil.getContext()).toUri(url);
                }
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void getAppVersion(@NonNull MethodChannel.Result result) {
        //返回
        String versionName = XUtils.getVersionName(ContextUtil.getContext());
        Map<String, Object> map = new HashMap<>();
        // The version gets a v prefix, so 1.2.3 becomes v1.2.3; a null or empty name gives an
        // empty string.
        map.put("versionName", TextUtils.isEmpty(versionName) ? "" : ("v" + versionName));
        result.success(map);
    }

    private void checkVersionUpdate(@NonNull MethodChannel.Result result) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", "isUpdated");
        // The reply is sent before startUpdate runs, so Dart receives null at once and learns
        // nothing about the update outcome.
        result.success(null);

        UpdateDataSource.getInstance().startUpdate(false, false);
    }

    private void clearCacheSize(@NonNull MethodChannel.Result result) {
        //执行清空动作
        boolean isSuccess = CacheHelper.clearAllCache(ContextUtil.getContext());

        //返回
        Map<String, Object> map = new HashMap<>();
        // isSuccess is the boolean returned by CacheHelper.clearAllCache.
        map.put("isSuccess", isSuccess);
        result.success(map);
    }

    private void checkCacheSize(@NonNull MethodChannel.Result result) {
        try {

            // The size is passed on as the string CacheHelper returns, without any parsing.
            String cacheSize = CacheHelper.getTotalCacheSize(ContextUtil.getContext());

            Map<String, Object> map = new HashMap<>();
            map.put("cacheSize", cacheSize);
            result.success(map);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure Dart receives an empty map, so a missing cacheSize key marks the error.
            result.success(new HashMap<String, Object>());
        }
    }

    /**
     * Opens the given uri in whatever activity handles it. A non-Map argument, an empty uri, or
     * any exception, such as no app handling the URI, ends in setErrorResult.
     */
    private void joinQQ(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            if (!(call.arguments instanceof Map)) {
                setErrorResult(result);
                return;
            }

            Map<String, ? extends Object> arguments = (Map<String, ? extends Object>) call.arguments;
            String key = (String) arguments.get("uri");
            if (TextUtils.isEmpty(key)) {
                setErrorResult(result);
                return;
            }

            String msg = "joinQQ, key=" + key;

            Intent intent = new Intent();
            intent.setData(Uri.parse(key));
            // NEW_TASK lets startActivity work even when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ContextUtil.getContext().startActivity(intent);

            result.success(null);
        } catch (Exception e) {
            e.printStackTrace();
            setErrorResult(result);
        }
    }

    /**
     * Failure still replies success(null) after a toast, so Dart cannot tell failure from success
     * by the reply.
     */
    private void setErrorResult(@NonNull MethodChannel.Result result) {
        CGToastUtil.showToast(ContextUtil.getContext(), "未安装手Q或当前版本不支持");
        result.success(null);
    }

}
