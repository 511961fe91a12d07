/*
 * Turns a URL into an Intent for a Flutter page hosted in a cached-engine FlutterBoost activity,
 * and starts it; URLs that do not qualify go to Nav instead. buildFlutterIntent picks a portrait
 * or landscape activity from an orientation value and merges the URL's query parameters with
 * caller-supplied parameters.
 */
package com.alibaba.cg.ott.helper.application.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.cloudgame.flutterkit.ACGFlutterActivity;
import com.alibaba.cloudgame.flutterkit.ACGFlutterLandscapeActivity;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.quatero.cloudgame.widget.ContextUtil;
import com.taobao.android.nav.Nav;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ACGFlutterRouter {
    private static final String LANDSCAPE_LEFT = "4";
    private static final String LANDSCAPE_RIGHT = "3";

    private ACGFlutterRouter() {

    }

    /**
     * The holder class is loaded only on the first call, so the singleton is created lazily
     * without explicit locking.
     */
    public static ACGFlutterRouter getInstance() {
        return SingleTonHolder.S_INSTANCE;
    }

    public static final class SingleTonHolder{
        private static final ACGFlutterRouter S_INSTANCE = new ACGFlutterRouter();

        private SingleTonHolder() {
        }
    }

    public boolean openWithUrl(@NonNull Context context, @NonNull String url) {
        Intent intent = buildFlutterIntent(url, null, null, context);
        if (intent == null) {
            // When the URL is not a Flutter page, the result is whatever Nav reports for handling
            // the URI.
            return Nav.from(context).toUri(url);
        } else {
            context.startActivity(intent);
            return true;
        }
    }

    /**
     * Same as the two-argument overload, but also passes a page id and extra parameters into the
     * Flutter intent.
     */
    public boolean openWithUrl(@NonNull Context context, @NonNull String url, String uniqueId, Map<String, Object> urlParams) {
        Intent intent = buildFlutterIntent(url, uniqueId, urlParams, context);
        if (intent == null) {
            return Nav.from(context).toUri(url);
        } else {
            context.startActivity(intent);
            return true;
        }
    }

    public Intent buildFlutterIntent(@NonNull String url, String uniqueId, Map<String, Object> urlParams, Context context) {
        Uri uri = Uri.parse(url);
        String path = uri.getQueryParameter("flutter_path");

        // The URL qualifies only when flutter_path is non-empty and un_flutter is present and not
        // "false" or "0"; otherwise the method returns null.
        if (!TextUtils.isEmpty(path) && uri.getBooleanQueryParameter("un_flutter", false)) {
            Map<String, Object> params = new HashMap<>();
            params.put("_f_origin_url", uri.toString()); // 原始url放到参数里
            String orientation = uri.getQueryParameter("init_orientation");
            // The orientation in the query string wins; urlParams is consulted only when the query
            // has none. An Integer 3 in urlParams, for example, becomes "3".
            if (TextUtils.isEmpty(orientation) && urlParams != null && urlParams.containsKey("init_orientation")) {
                Object objectOrientation = urlParams.get("init_orientation");
                if (objectOrientation instanceof String) {
                    orientation = (String) objectOrientation;
                } else if (objectOrientation instanceof Integer) {
                    orientation = String.valueOf(objectOrientation);
                }
            }

            Set<String> keys = uri.getQueryParameterNames();
            Class activity;
            // Either landscape constant selects the landscape activity; any other value, or none,
            // selects the default one.
            if (LANDSCAPE_RIGHT.equals(orientation) || LANDSCAPE_LEFT.equals(orientation)) {
                activity = ACGFlutterLandscapeActivity.class;
            } else {
                activity = ACGFlutterActivity.class;
            }

            if (!keys.isEmpty()) {
                for (String key : keys) {
                    // All query parameters are copied, including flutter_path and un_flutter
                    // themselves.
                    params.put(key, uri.getQueryParameter(key));
                }
            }
            params.put("flutterPageName", path);
            if (urlParams != null) {
                // This is applied last, so caller-supplied entries override query parameters,
                // flutterPageName and _f_origin_url when their keys match.
                params.putAll(urlParams);
            }

            // The intent is built with ContextUtil's context rather than the caller's. The engine
            // is kept when the activity is destroyed.
            Intent intent = new FlutterBoostActivity.CachedEngineIntentBuilder(activity)
                    .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                    .destroyEngineWithActivity(false)
                    .uniqueId(uniqueId)
                    .url(path)
                    .urlParams(params)
                    .build(ContextUtil.getContext());

            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://m.shop.example/flutter/page"));
            intent.putExtra("background_mode", "transparent");
            return intent;
        } else {
            return null;
        }
    }

}
