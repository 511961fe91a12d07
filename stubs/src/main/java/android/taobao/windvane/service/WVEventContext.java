// Stand-in for WindVane's event context: the web view and page an event comes from.
package android.taobao.windvane.service;

import android.view.View;

public class WVEventContext {
    public final View webView;
    public final String url;

    public WVEventContext(View webView, String url) {
        this.webView = webView;
        this.url = url;
    }
}
