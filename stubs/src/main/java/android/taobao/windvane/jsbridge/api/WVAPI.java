// Stand-in for WindVane's built-in JS APIs. The one this stand-in has is "WVEvent": its action
// "fireEvent" with params {event, param} passes the page's event to native listeners as
// WVEventService event 3005 and answers success.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventService;
import android.webkit.WebView;

public class WVAPI {

    public static void setup() {
        WVPluginManager.registerPlugin("WVEvent", EventPlugin.class);
    }

    public static class EventPlugin extends WVApiPlugin {
        @Override
        public boolean execute(String action, String params, WVCallBackContext callback) {
            if (!"fireEvent".equals(action)) {
                return false;
            }
            String url = mWebView instanceof WebView ? ((WebView) mWebView).getUrl() : null;
            WVEventService.getInstance().onEvent(WVEventService.JS_FIRE_EVENT, new WVEventContext(mWebView, url), params);
            callback.success();
            return true;
        }
    }
}
