// Stand-in for WindVane's chrome client on the system WebView.
package android.taobao.windvane.webview;

import android.webkit.WebChromeClient;

public class WVWebChromeClient extends WebChromeClient {
}
