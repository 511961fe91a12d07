/*
 * Lets Dart observe and send local broadcasts. addObserver registers one Receiver per action with
 * LocalBroadcastManager and records the action in ACGBusinessBroadcast. Each Receiver turns a
 * matching broadcast's extras into a map and pushes it to Dart through the EventChannel sink set
 * in onListen. send builds an Intent from an action and a parameter map and broadcasts it locally,
 * and removeObserver undoes one registration. onCancel tears down every receiver and ends the
 * stream, so mReceivers, the ACGBusinessBroadcast action list and the sink form one shared state
 * that these calls keep in step.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.cloudgame.flutterkit.model.ACGBusinessBroadcast;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.widget.ContextUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 通知桥梁
 */
public class ACGFlutterNotificationChannel implements EventChannel.StreamHandler, MethodChannel.MethodCallHandler {

    private static final String TAG = "ACGNotification";

    /**
     * Only for this action are register, unregister and receive events reported to analytics;
     * events for other actions are only logged locally.
     */
    private static String PARTY_INFO_ACTION = "com.quatero.action.PARTY_INFO_ACTION";
    /**
     * Maps each observed action to its one Receiver. This keeps addObserver from registering an
     * action twice and lets removeObserver and onCancel find the receiver to unregister.
     */
    private final HashMap<String, Receiver> mReceivers = new HashMap<>();
    /**
     * Set by onListen and cleared by onCancel. Receivers read it when a broadcast arrives, so
     * observers added before onListen deliver once Dart listens.
     */
    private EventChannel.EventSink eventSink;

    /**
     * Sends an analytics hit only when isImportant is true, printing any failure to System.out,
     * and always writes a local log line; a null detailMessage appears as "null" in that line.
     */
    private static void reportNotificationEvent(String msg, String detailMessage, boolean isImportant) {
        //仅重要事件进行埋点上报
        if (isImportant) {
            try {
                Map<String, String> keyValues = new HashMap();
                keyValues.put("spm", "0.0.room.Notification");
                keyValues.put("EVENT_MESSAGE", msg);
                keyValues.put("localTime", Long.toString(System.currentTimeMillis()));
                if (detailMessage != null) {
                    keyValues.put("detailMessage", detailMessage);
                }
                UTOriginalCustomHitBuilder builderCustom = new UTOriginalCustomHitBuilder(
                        TAG,
                        19999,
                        TAG,
                        null,
                        null,
                        keyValues);
                UTAnalytics.getInstance().getDefaultTracker().send(builderCustom.build());
            } catch (Exception e) {
                PrintStream ps = System.out;
                StringBuilder sb = new StringBuilder();
                sb.append("reportACGNotification Exception:").append(e);
                ps.println(sb.toString());
            }
        }
        //始终进行本地日志
        TLogUtil.iLog(TAG, msg + " " + detailMessage);
    }

    /**
     * container调用桥梁(Flutter通知Android)
     *
     * @param call,   container中，MethodChannel传递过来的数据
     *                method:  标识调用的方法
     *                arguments: 非必填的参数.
     * @param result, 返回的结果
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Every incoming call is logged locally but never reported, since isImportant is false
        // here.
        String msg = "method:" + call.method + " arguments:" + call.arguments;
        reportNotificationEvent("通知_onMethod_" + call.method, msg, false);
        switch (call.method) {
            case "addObserver": {
                // addObserver, removeObserver and send share the same first checks: a non-Map
                // argument gives -201 and a missing action key gives -202.
                if (!(call.arguments instanceof Map)) {
                    result.error("-201", "need arguments", null);
                    return;
                }

                Map<String, ? extends Object> arguments = (Map<String, ? extends Object>) call.arguments;

                if (!arguments.containsKey("action")) {
                    result.error("-202", "need action", null);
                    return;
                }

                String action = (String) arguments.get("action");
                if (TextUtils.isEmpty(action)) {
                    result.error("-200", "action is empty", null);
                    return;
                }

                // A second addObserver for the same action succeeds with "already added" and
                // leaves the first Receiver in place.
                if (mReceivers.get(action) != null) {
                    result.success("already added");
                    return;
                }

                // The action is set before registration because onReceive ignores broadcasts when
                // mAction is empty or different.
                Receiver receiver = new Receiver();
                receiver.mAction = action;
                registerReceiver(receiver, action);
                mReceivers.put(action, receiver);
                // The map and ACGBusinessBroadcast are updated together here and in
                // removeObserver, so both list the same actions.
                ACGBusinessBroadcast.getInstance().addAction(action);

                result.success("addObserver success");

                break;
            }
            case "removeObserver": {
                if (!(call.arguments instanceof Map)) {
                    result.error("-201", "need arguments", null);
                    return;
                }

                Map<String, ? extends Object> arguments = (Map<String, ? extends Object>) call.arguments;

                if (!arguments.containsKey("action")) {
                    result.error("-202", "need action", null);
                    return;
                }

                String action = (String) arguments.get("action");

                // Unlike addObserver, an empty or unknown action is not an error here; the call
                // succeeds with "no action".
                if (TextUtils.isEmpty(action)) {
                    result.success("no action");
                    return;
                }

                Receiver receiver = mReceivers.get(action);
                if (receiver == null) {
                    result.success("no action");
                    return;
                }

                mReceivers.remove(action);
                unregisterReceiver(receiver);
                ACGBusinessBroadcast.getInstance().removeAction(action);
                result.success("removeObserver success");


                break;
            }

            case "send": {
                if (!(call.arguments instanceof Map)) {
                    result.error("-201", "need arguments", null);
                    return;
                }

                Map<String, ? extends Object> arguments = (Map<String, ? extends Object>) call.arguments;

                if (!arguments.containsKey("action")) {
                    result.error("-202", "need action", null);
                    return;
                }

                String action = (String) arguments.get("action");

                if (TextUtils.isEmpty(action)) {
                    // send uses its own code, -203, for an empty action, where addObserver uses
                    // -200.
                    result.error("-203", "action is empty", null);
                    return;
                }

                Intent intent = new Intent(action);
                // param is optional; without it the broadcast carries only the action.
                Map<String, ? extends Object> msgObj = (Map<String, ? extends Object>) arguments.get("param");
                if (msgObj != null) {
                    Iterator it = msgObj.keySet().iterator();

                    while (it.hasNext()) {
                        Object key = it.next();
                        Object obj = msgObj.get(key);
                        // Extras are typed by value. Non-empty strings stay strings and empty ones
                        // are dropped. Integer and Long are both widened to long, so 5 arrives as
                        // 5L. Float and Double become double. Lists and maps go in as Serializable
                        // extras. Booleans, nulls and other types are skipped.
                        if (obj instanceof String) {
                            String value = (String) msgObj.get(key);
                            if (!TextUtils.isEmpty(value)) {
                                intent.putExtra((String) key, value);
                            }
                        } else if (obj instanceof Long || obj instanceof Integer) {
                            long value = ((Number) obj).longValue();
                            intent.putExtra((String) key, value);
                        } else if (obj instanceof Double || obj instanceof Float) {
                            double value = ((Number) obj).doubleValue();
                            intent.putExtra((String) key, value);
                        } else if (obj instanceof ArrayList) {
                            intent.putExtra((String) key, (ArrayList) obj);
                        } else if (obj instanceof Map) {
                            intent.putExtra((String) key, (HashMap) obj);
                        }
                    }
                }
                sendBroadcast(intent);

                // The reply depends neither on the value sendBroadcast returns nor on any receiver
                // handling the intent.
                Map<String, Object> results = new HashMap<>(1);
                results.put("result", "WX_SUCCESS");
                result.success(results);

                break;
            }

            default:
                result.notImplemented();
        }

    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Only one sink is kept; a later onListen replaces it, and receivers already registered
        // start delivering to the new one.
        this.eventSink = events;

        reportNotificationEvent("通知_onListen", "events:" + events, true);
    }

    @Override
    public void onCancel(Object arguments) {
        reportNotificationEvent("通知_onCancel", "events:" + eventSink, true);

        // Every receiver is unregistered before the map is cleared, so none stays registered with
        // LocalBroadcastManager after the stream ends.
        for (String action : mReceivers.keySet()) {
            Receiver receiver = mReceivers.get(action);
            unregisterReceiver(receiver);
        }
        mReceivers.clear();

        // Clears ACGBusinessBroadcast to match the now-empty map.
        ACGBusinessBroadcast.getInstance().clearAction();

        eventSink.endOfStream();
        // Once the field is cleared, a new onListen must supply a sink before events reach Dart
        // again.
        this.eventSink = null;

    }

    /**
     * Uses the application context from ContextUtil; LocalBroadcastManager keeps the broadcast
     * inside this app's process.
     */
    private void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(ContextUtil.getContext()).sendBroadcast(intent);
    }

    /**
     * A registration failure is printed and appears only in the report's detail; addObserver still
     * stores the receiver in mReceivers.
     */
    private void registerReceiver(BroadcastReceiver receiver, String action) {

        String exceptionMsg = "";
        try {
            IntentFilter filter = new IntentFilter(action);
            LocalBroadcastManager.getInstance(ContextUtil.getContext()).registerReceiver(receiver, filter);
        } catch (Throwable e) {
            exceptionMsg = e.toString();
            e.printStackTrace();
        }

        reportNotificationEvent("通知_注册" + action,
                "registerReceiver action:" + action + " exception:" + exceptionMsg,
                PARTY_INFO_ACTION.equals(action));

    }

    /**
     * Null receivers are ignored; an unregister failure is printed, and the event is reported
     * either way.
     */
    private void unregisterReceiver(Receiver receiver) {
        if (receiver == null) {
            return;
        }
        try {
            LocalBroadcastManager.getInstance(ContextUtil.getContext()).unregisterReceiver(receiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        reportNotificationEvent("通知_取消注册" + receiver.mAction,
                null,
                PARTY_INFO_ACTION.equals(receiver.mAction));
    }

    /**
     * Its action is assigned directly by addObserver; it sends to the channel's current sink.
     */
    private class Receiver extends BroadcastReceiver {
        /**
         * Set by addObserver before registration and compared with each incoming action.
         */
        private String mAction;

        @Override
        public void onReceive(Context context, Intent intent) {
            String msgAction = intent.getAction();
            String msg = "Receiver action=" + msgAction;
            // The report records whether a sink is present, which shows whether this broadcast can
            // reach Dart.
            reportNotificationEvent("通知_收到广播" + msgAction,
                    "eventSink valid: " + (eventSink != null)
                            + " msgAction:" + msgAction + " receiverAction:" + mAction,
                    PARTY_INFO_ACTION.equals(msgAction));

            // The IntentFilter already limits delivery to mAction; this check also drops
            // broadcasts for a Receiver whose action is empty.
            if (TextUtils.isEmpty(mAction) || !mAction.equals(msgAction)) {
                return;
            }

            Map<String, Object> map = new HashMap<>();
            Bundle bundle = intent.getExtras();
            // The action is put first, so an extra that is also named action overwrites it.
            map.put("action", msgAction);
            if (bundle != null && bundle.keySet() != null) {
                Set<String> keys = bundle.keySet();
                try {
                    // All three branches store the raw value, so every extra passes through as is,
                    // including the long and double values written by send.
                    for (String key : keys) {
                        Object object = bundle.get(key);
                        if (object instanceof Number) {
                            map.put(key, object);
                        } else if (object instanceof String) {
                            map.put(key, object);
                        } else {
                            map.put(key, object);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            try {
                // Broadcasts that arrive while no sink is set, for example between addObserver and
                // onListen, are dropped, not queued.
                if (eventSink != null) {
                    eventSink.success(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A sink failure is printed and always reported as important, with the map
                // included in the detail.
                reportNotificationEvent("通知_处理异常" + msgAction,
                        "exception:" + e.toString() + " json:" + map,
                        true);
            }

        }
    }
}
