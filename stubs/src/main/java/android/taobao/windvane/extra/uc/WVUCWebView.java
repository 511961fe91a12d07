// Stand-in for WindVane's web view on the UC core: the UC WebView stand-in (Android's WebView
// inside) with WindVane's JS bridge, so a page's WindVane.call reaches the plug-ins registered
// with WVPluginManager. Without the UC core it always runs on the system WebView.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.monitor.WVMonitor;

import com.uc.webview.export.WebView;

public class WVUCWebView extends WebView {
    private boolean destroyed;
    private long pageStart;

    public WVUCWebView(Context context) {
        super(context);
        WVJsBridge.attach(getCoreView());
    }

    /** Asks for the system WebView (true) or the UC core (false); this stand-in has only the first. */
    public static void setUseSystemWebView(boolean useSystem) {
    }

    @Override
    protected void onCorePageStarted(String url) {
        pageStart = System.currentTimeMillis();
    }

    @Override
    protected void onCorePageFinished(String url) {
        WVJsBridge.inject(getCoreView());
        WVMonitor.onPageLoaded(url, System.currentTimeMillis() - pageStart);
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean back() {
        if (!destroyed && canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public boolean isDestroied() {
        return destroyed;
    }

    public void coreDestroy() {
        if (!destroyed) {
            destroyed = true;
            destroy();
        }
    }

    /** Results of pages' pickers; no page here opens one, so there is nothing to hand back. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
