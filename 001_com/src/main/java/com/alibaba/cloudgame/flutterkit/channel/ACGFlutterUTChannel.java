/*
 * Turns analytics calls from a Flutter method channel into UT tracking. setPage, pageEnter and
 * pageLeave go to the current ACGFlutterActivity, while click, expose and custom events are built
 * into hits and sent through the default UT tracker. Page calls and clicks share static spm state:
 * each page and each click records its spm, and later page and custom-event calls copy the latest
 * into spm-url and pre_spm. A call whose arguments are not a map gets no reply at all; unknown
 * methods reply notImplemented, and the rest reply null after dispatch.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.cloudgame.flutterkit.ACGFlutterActivity;
import com.alibaba.cloudgame.flutterkit.model.ACGUtHeart;
import com.idlefish.flutterboost.FlutterBoost;
import com.quatero.cloudgame.widget.DeviceUtil;
import com.quatero.cloudgame.widget.XEnv;
import com.quatero.cloudgame.widget.XUtils;
import com.taobao.application.common.ApmManager;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class ACGFlutterUTChannel implements MethodChannel.MethodCallHandler {
    private static final String TAG = "ACGUTChannel";
    /**
     * Public and static, so it is set from outside this class. While it is empty, no fpver entry
     * is added to events.
     */
    public static String sFlutterPluginVersion = "";
    /**
     * The spm of the last page passed to setPage or pageEnter. It is used to derive spm-url only
     * when no click spm is stored.
     */
    private static String sSpmPre = "";
    /**
     * The spm of the most recent click, which takes priority over the page spm once it is
     * non-empty. A click without an spm sets it to null, which falls back to the page-derived
     * value.
     */
    private static String sLastSpmUrl = "";

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (XEnv.getEnv() != 0) {
            String log = "onMethodCall: method=" + call.method + " params=" + call.arguments;
        }

        if (!(call.arguments instanceof Map)) {
            return;
        }

        // ACGUtHeart is told of every call with map arguments when XEnv reports a non-zero
        // environment, even when the method turns out to be unknown.
        if (XEnv.getEnv() != 0) {
            ACGUtHeart.getInstance().reportNewUt();
        }

        if (call.method.equals("setPage")) {
            setPage((Map < String, String > ) call.arguments);
        } else if (call.method.equals("pageEnter")) {
            pageEnter((Map < String, String > ) call.arguments);
        } else if (call.method.equals("pageLeave")) {
            pageLeave((Map < String, String > ) call.arguments);
        } else if (call.method.equals("click")) {
            reportClick((Map) call.arguments);
        } else if (call.method.equals("expose")) {
            reportExpose((Map) call.arguments);
        } else if (call.method.equals("custom")) {
            reportCustomEvent((Map) call.arguments);
        } else if (call.method.equals("customByCode")) {
            reportCustomEventByCode((Map) call.arguments);
        } else {
            result.notImplemented();
            return;
        }
        result.success(null);
    }

    public void setPage(Map < String, String > param) {
        Activity activity = FlutterBoost.instance().currentActivity();
        // Acts only when the current activity is an ACGFlutterActivity. Unlike pageEnter, it has
        // no top-activity fallback and does not replace a null map.
        if ((activity instanceof ACGFlutterActivity)) {
            addCommonParams(param);
            addExtraParams(param);
            addOriginalChannelId(param);

            // Records this page's spm so later events can derive spm-url from it. It is read
            // before setPageInfo, which removes it from the map.
            sSpmPre = param.get("spm");
            ((ACGFlutterActivity) activity).setPageInfo(param);
        }
    }

    private void pageEnter(Map < String, String > param) {
        Activity activity = FlutterBoost.instance().currentActivity();
        if (activity == null) {
            activity = ApmManager.getTopActivity();
        }

        if ((activity instanceof ACGFlutterActivity)) {
            if (param == null) {
                param = new HashMap < > ();
            }
            addCommonParams(param);
            addExtraParams(param);
            addOriginalChannelId(param);

            // The page spm is read after the common params are added, so the map already holds the
            // previous spm-url, and before onPageEnter, which removes it from the map.
            sSpmPre = param.get("spm");
            ((ACGFlutterActivity) activity).onPageEnter(param);
        }
    }

    /**
     * Adds no spm or extra parameters on leave; it only replaces a null map with an empty one
     * before handing it to the activity.
     */
    private void pageLeave(Map < String, String > param) {
        Activity activity = FlutterBoost.instance().currentActivity();
        if (activity == null) {
            activity = ApmManager.getTopActivity();
        }

        if ((activity instanceof ACGFlutterActivity)) {
            if (param == null) {
                param = new HashMap < > ();
            }
            ((ACGFlutterActivity) activity).onPageLeave(param);
        }
    }

    /**
     * Removes arg1 to arg3, eventName and pageName from the map so they are not repeated as
     * properties. eventName falls back to arg1, then to ControlName if it is still empty. For
     * example, {arg1: "btn", spm: "a.b.c.d"} sends a control hit named btn whose properties keep
     * spm and gain fpver, device_type and build_id. Any exception is logged and the event is
     * dropped.
     */
    private void reportClick(final Map param) {
        try {
            String arg1 = "";
            String arg2 = "";
            String arg3 = "";
            String eventName = "";
            String pageName = "";

            if (param.containsKey("arg1")) {
                arg1 = (String) param.remove("arg1");
            }
            if (param.containsKey("arg2")) {
                arg2 = (String) param.remove("arg2");
            }
            if (param.containsKey("arg3")) {
                arg3 = (String) param.remove("arg3");
            }

            if (param.containsKey("eventName")) {
                eventName = (String) param.remove("eventName");
            } else {
                eventName = arg1;
            }

            if (TextUtils.isEmpty(eventName)) {
                if (param.containsKey("ControlName")) {
                    eventName = (String) param.remove("ControlName");
                }
            }

            if (param.containsKey("pageName")) {
                pageName = (String) param.remove("pageName");
            }

            // Stored before sending, so the next page or custom event takes this click's spm as
            // its spm-url even if the send below fails.
            sLastSpmUrl = (String) param.get("spm");

            Map < String, String > params = new HashMap < > (param.size());
            params.putAll(param);
            addExtraParams(params);
            addOriginalChannelId(params);

            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, eventName);
            // arg2 and arg3 become _field_ properties only when they are non-empty.
            if (!TextUtils.isEmpty(arg2)) {
                builder.setProperty("_field_arg2", arg2);
            }
            if (!TextUtils.isEmpty(arg3)) {
                builder.setProperty("_field_arg3", arg3);
            }
            builder.setProperties(params);

            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same field extraction as reportClick but without the ControlName fallback. It sends
     * an original custom hit with the fixed event id 2201 and neither records nor adds spm values.
     */
    private void reportExpose(final Map param) {
        try {
            String arg1 = "";
            String arg2 = "";
            String arg3 = "";
            String eventName = "";
            String pageName = "";

            if (param.containsKey("arg1")) {
                arg1 = (String) param.remove("arg1");
            }
            if (param.containsKey("arg2")) {
                arg2 = (String) param.remove("arg2");
            }
            if (param.containsKey("arg3")) {
                arg3 = (String) param.remove("arg3");
            }

            if (param.containsKey("eventName")) {
                eventName = (String) param.remove("eventName");
            } else {
                eventName = arg1;
            }

            if (param.containsKey("pageName")) {
                pageName = (String) param.remove("pageName");
            }

            Map < String, String > params = new HashMap < > (param.size());
            params.putAll(param);
            addExtraParams(params);
            addOriginalChannelId(params);

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, 2201,
                    eventName, arg2, arg3, params);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Puts the same value into spm-url and pre_spm. That value is the last click spm as it is, or
     * else the last page spm with ".1.1" appended, so page spm "a.b" gives "a.b.1.1". With
     * neither, nothing is added.
     */
    private void addCommonParams(Map < String, String > param) {
        if (!TextUtils.isEmpty(sLastSpmUrl)) {
            param.put("spm-url", sLastSpmUrl);
            param.put("pre_spm", sLastSpmUrl);
        } else if (!TextUtils.isEmpty(sSpmPre)) {
            param.put("spm-url", sSpmPre + ".1.1");
            param.put("pre_spm", sSpmPre + ".1.1");
        }
    }

    private void addOriginalChannelId(Map < String, String > param) {
    }

    /**
     * Adds fpver when it is set, device_type from DeviceUtil.getScore, and build_id. A failure
     * part way is logged and keeps the entries already added.
     */
    private void addExtraParams(Map<String, String> param) {
        try {
            if (!TextUtils.isEmpty(sFlutterPluginVersion)) {
                param.put("fpver", sFlutterPluginVersion);
            }
            param.put("device_type", String.valueOf(DeviceUtil.getScore()));
            param.put("build_id", XUtils.getMTLBuildId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works like reportExpose, but the event id comes from the string "eventId" and defaults to
     * 19999 when absent or not a valid integer. For example, "2101" gives 2101 and "abc" keeps
     * 19999.
     */
    private void reportCustomEventByCode(final Map param) {
        try {
            String arg1 = "";
            String arg2 = "";
            String arg3 = "";
            String eventName = "";
            String pageName = "";
            int eventId = 19999;

            if (param.containsKey("arg1")) {
                arg1 = (String) param.remove("arg1");
            }
            if (param.containsKey("arg2")) {
                arg2 = (String) param.remove("arg2");
            }
            if (param.containsKey("arg3")) {
                arg3 = (String) param.remove("arg3");
            }

            if (param.containsKey("eventName")) {
                eventName = (String) param.remove("eventName");
            } else {
                eventName = arg1;
            }

            if (param.containsKey("pageName")) {
                pageName = (String) param.remove("pageName");
            }

            try {
                String str = (String) param.remove("eventId");
                if (str != null) {
                    eventId = Integer.parseInt(str);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Applied to the caller's map before copying, so spm-url and pre_spm overwrite any
            // values the Dart side sent.
            addCommonParams(param);

            Map < String, String > params = new HashMap < > (param.size());
            params.putAll(param);
            addExtraParams(params);
            addOriginalChannelId(params);

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, eventId, eventName,
                    arg2, arg3, params);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * custom and customByCode share one path, so a custom call gets the default event id unless it
     * also passes eventId.
     */
    private void reportCustomEvent(final Map param) {
        reportCustomEventByCode(param);
    }
}
