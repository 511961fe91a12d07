/*
 * Handles navigation and page-tracking requests from Dart. navigate opens a URI through Nav, using
 * the application context from ContextUtil. setPageName and setLayerName record the current page
 * and layer in static fields and push both values to a single registered listener. Because this
 * state is static, every instance of the handler shares it, and getCurrentPageName exposes the
 * page part.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quatero.cloudgame.widget.ContextUtil;
import com.taobao.android.nav.Nav;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * 导航的调用桥梁
 */
public class ACGFlutterNavigatorChannel implements MethodChannel.MethodCallHandler {

    private static final String TAG = "ACGNavigatorChannel";

    /*当前页面layer的名字*/
    private static String sCurrentLayerName = "";

    /*当前页面page的名字*/
    private static String sCurrentPageName = "";

    /**
     * Single listener slot: registerPageChangeListener replaces any earlier listener, and passing
     * null stops notifications.
     */
    private static OnPageChanged sOnPageChanged;

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

        if (call.method.equals("navigate")) {
            //from argument
            final String uri = (String) call.arguments;
            // The reply is success even when the URI is empty or navigation fails, because
            // navigateForResult swallows both cases.
            this.navigateForResult(uri, 0);
            result.success(null);
        } else if (call.method.equals("setPageName")) {
            if (call.arguments instanceof Map) {
                Map<String, Object> pageName = (Map) call.arguments;
                if (pageName.containsKey("pageName")) {
                    sCurrentPageName = (String) pageName.get("pageName");
                } else {
                    sCurrentPageName = "";
                }
                // A new page always resets the layer to empty, so the listener sees (page, "")
                // until setLayerName is called.
                sCurrentLayerName = "";
                if (null != sOnPageChanged) {
                    sOnPageChanged.onChanged(sCurrentPageName, sCurrentLayerName);
                }
            }
            result.success(null);
        } else if (call.method.equals("setLayerName")) {
            if (call.arguments instanceof Map) {
                Map<String, Object> layerName = (Map) call.arguments;
                // setLayerName keeps the current page name and replaces only the layer.
                if (layerName.containsKey("layerName")) {
                    sCurrentLayerName = (String) layerName.get("layerName");
                } else {
                    sCurrentLayerName = "";
                }
                if (null != sOnPageChanged) {
                    sOnPageChanged.onChanged(sCurrentPageName, sCurrentLayerName);
                }
            }
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    /**
     * A request code of 0 means plain navigation with no result request. A null or empty URL, or a
     * missing context, returns silently, and exceptions from Nav are only printed.
     */
    private void navigateForResult(String url, int requestCodeNumber) {
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            Context context = ContextUtil.getContext();
            if (context == null) {
                return;
            }
            Nav nav = Nav.from(context);
            if (requestCodeNumber != 0) {
                nav.forResult(requestCodeNumber);
            }
            nav.toUri(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCurrentPageName() {
        return sCurrentPageName;
    }

    public interface OnPageChanged {
        void onChanged(String pageName, String layerName);
    }

    /**
     * Stores the listener statically, so it outlives any single handler instance.
     */
    public static void registerPageChangeListener(OnPageChanged listener) {
        sOnPageChanged = listener;
    }

}
