// Stand-in for WindVane's chrome client on the UC core.
package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.WebChromeClient;

public class WVUCWebChromeClient extends WebChromeClient {
    protected final Context mContext;

    public WVUCWebChromeClient(Context context) {
        mContext = context;
    }
}
