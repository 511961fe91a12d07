// Stand-in for WindVane's JS bridge: a page calls window.WindVane.call(plugin, action, params,
// onSuccess, onFailure); the call crosses to Java through a JavaScript interface and is run on
// the main thread by the plug-in registered with WVPluginManager, which answers the page.
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class WVJsBridge {
    public static final String INTERFACE = "__windvane__";
    public static final String OBJECT = "window.WindVane";
    private static final String SCRIPT = "if(!window.WindVane){window.WindVane={_cbs:{},_id:0,"
            + "call:function(o,m,p,s,f){var id=String(++this._id);this._cbs[id]={s:s,f:f};"
            + INTERFACE + ".call(o,m,typeof p==='string'?p:JSON.stringify(p||{}),id);},"
            + "_done:function(id,ok,r){var c=this._cbs[id];delete this._cbs[id];if(c&&(ok?c.s:c.f)){(ok?c.s:c.f)(r);}}};"
            + "document.dispatchEvent(new Event('WindVaneReady'));}";

    private final WebView webView;
    private final Handler main = new Handler(Looper.getMainLooper());

    private WVJsBridge(WebView webView) {
        this.webView = webView;
    }

    /** Gives the web view the bridge's Java side; inject() then gives each page its JS side. */
    public static void attach(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WVJsBridge(webView), INTERFACE);
    }

    public static void inject(WebView webView) {
        webView.evaluateJavascript(SCRIPT, null);
    }

    @JavascriptInterface
    public void call(final String plugin, final String action, final String params, final String callbackId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                WVPluginManager.call(webView, plugin, action, params, callbackId);
            }
        });
    }
}
