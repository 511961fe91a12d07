/*
 * Shows a native text input view for Dart and replies once the user sends or cancels. showInput
 * picks an activity and copies the optional arguments into an InputSendManager.Builder. It then
 * registers a callback that completes the pending Result with a map holding a send flag and the
 * text.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.alibaba.cloudgame.flutterkit.input.IInputSendCallback;
import com.alibaba.cloudgame.flutterkit.input.manager.InputSendManager;
import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.application.common.ApmManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class ACGFlutterInputChannel implements MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Arguments that are not a Map are answered with an error.
        if ("showInput".equals(call.method)) {
            if (call.arguments instanceof Map) {
                showInput((Map) call.arguments, result);
            } else {
                result.error("INVALID_ARGUMENTS", "showInput expects a map of arguments", null);
            }
        } else {
            result.notImplemented();
        }
    }

    public void showInput(Map<?,?> params, MethodChannel.Result result) {

        // Prefers FlutterBoost's current activity and falls back to the APM top activity. With
        // neither, it replies with an error without showing anything.
        Activity currentActivity = FlutterBoost.instance().currentActivity();
        if (currentActivity == null) {
            currentActivity = ApmManager.getTopActivity();
            if (currentActivity == null) {
                result.error("NO_ACTIVITY", "No activity available to show the input", null);
                return;
            }
        }

        InputSendManager.Builder inputSendBuilder = new InputSendManager.Builder();

        // hintText, maxCount, inputType, defaultText, disableEmoji
        String hintText = (String) params.get("hintText");
        String defaultText = (String) params.get("defaultText");
        Integer maxCount = (Integer) params.get("maxCount");
        Integer edgePadding = (Integer) params.get("edgePadding");
        Integer inputType = (Integer) params.get("inputType");
        Boolean disableEmoji = (Boolean) params.get("disableEmoji");

        inputSendBuilder.setHintText(hintText);

        inputSendBuilder.setDefaultText(defaultText);

        // A missing maxCount or edgePadding is passed as 0. A missing inputType or disableEmoji
        // leaves the builder's own default in place.
        inputSendBuilder.setMaxCount(maxCount != null ? maxCount : 0);
        inputSendBuilder.setEdgePadding(edgePadding != null ? edgePadding : 0);

        if (inputType != null) {
            inputSendBuilder.setInputType(inputType);
        }

        if (disableEmoji != null) {
            inputSendBuilder.setDisableEmoji(disableEmoji);
        }

        // A Flutter Result accepts only one reply, so only one of these callbacks may fire, and
        // only once, per showInput.
        inputSendBuilder.setInputSendCallback(new IInputSendCallback() {
            @Override
            public void onInputSend(String text) {
                // The reply is a map such as {"send": true, "text": "hello"}; a cancel sends send
                // false with the current text.
                Map<String, Object> map = new HashMap<>();
                map.put("send", true);
                map.put("text", text);
                result.success(map);
            }

            @Override
            public void onInputCancel(String text) {
                Map<String, Object> map = new HashMap<>();
                map.put("send", false);
                map.put("text", text);
                result.success(map);
            }
        });

        // The view is built against the activity chosen above, so it appears on that activity.
        InputSendManager inputSendManager = inputSendBuilder.build(currentActivity);
        inputSendManager.showInputView();

    }
}
