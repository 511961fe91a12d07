// Stand-in for WindVane's JS-bridge plug-in base: WVPluginManager makes one for each page call,
// with the page's context (the activity holding the web view) and the web view.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.view.View;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected View mWebView;

    public void initialize(Context context, View webView) {
        mContext = context;
        mWebView = webView;
    }

    /** True when the plug-in knows the action; it answers through the callback. */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);
}
