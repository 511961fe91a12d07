// Stand-in for the UC web core's chrome client: the page's title and load progress.
package com.uc.webview.export;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
