// Stand-in for WindVane's bridge callback: answers the page's call once, by running the page's
// success or failure function with the result's JSON.
package android.taobao.windvane.jsbridge;

import android.os.Looper;
import android.webkit.WebView;

public class WVCallBackContext {
    private final WebView webView;
    private final String callbackId;
    private boolean answered;

    public WVCallBackContext(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public void success() {
        success(new WVResult());
    }

    public void success(WVResult result) {
        answer(true, result);
    }

    public void error() {
        error(new WVResult());
    }

    public void error(WVResult result) {
        answer(false, result);
    }

    private synchronized void answer(boolean ok, WVResult result) {
        if (answered) {
            return;
        }
        answered = true;
        final String script = WVJsBridge.OBJECT + "._done(" + org.json.JSONObject.quote(callbackId) + ","
                + ok + "," + result.toJsonString() + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            // A web view is only called on the main thread; plug-ins may answer from any thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }
}
