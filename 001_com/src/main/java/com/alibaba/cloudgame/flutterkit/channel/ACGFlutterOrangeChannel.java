/*
 * Answers Dart requests for remote configuration values by reading them through OrangeUtil.
 * getConfig returns one value for a namespace and key, with a fallback. getConfigs returns every
 * entry of a namespace as a string map.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.support.annotation.NonNull;
import android.util.Log;

import com.quatero.cloudgame.widget.OrangeUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * qworange的调用桥梁
 */
public class ACGFlutterOrangeChannel implements MethodChannel.MethodCallHandler {

    private static final String TAG = "QWorangeChannel";

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if ("getConfig".equals(call.method)) {//在线参数
            if (call.arguments instanceof Map) {
                // Both methods read the namespace argument into group, which the helpers pass on
                // as the group name.
                String group = (String) call.argument("namespace");
                String key = (String) call.argument("key");
                // defaultVal is handed to OrangeUtil as the fallback for a key with no value.
                String defaultVal = (String) call.argument("defaultVal");
                String config = getConfig(group, key, defaultVal);
                // Logs every returned value at error level under TAG.
                Log.e(TAG, "getConfig" + config);
                result.success(config);
            }

        } else if ("getConfigs".equals(call.method)) {
            if (call.arguments instanceof Map) {
                String group = (String) call.argument("namespace");
                Map<String, String> configs = getConfigs(group);
                result.success(configs);
            }
        }
    }

    /**
     * 获取orange的config
     */
    private String getConfig(String group, String key, String defaultValue) {
        // Thin wrappers that keep the OrangeUtil singleton calls in one place.
        return OrangeUtil.getInstance().getConfig(group, key, defaultValue);
    }

    /**
     * 获取orange的group的配置项
     *
     * @param group 组名
     */
    private Map<String, String> getConfigs(String group) {
        return OrangeUtil.getInstance().getConfigs(group);
    }
}
