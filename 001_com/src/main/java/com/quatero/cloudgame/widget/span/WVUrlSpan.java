/*
 * Turns the span's target into an in-app route URI and hands it to Nav, using the clicked view's
 * context.
 */
package com.quatero.cloudgame.widget.span;

import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

import com.quatero.cloudgame.framework.webview.constants.WebViewConstants;
import com.taobao.android.nav.Nav;

/**
 * A link that opens its URL in the app's WindVane page (otthelper://web?url=...).
 */
public class WVUrlSpan extends URLSpan {

    public WVUrlSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        // appendQueryParameter percent-encodes the target, so its own ? and & stay inside the one
        // parameter instead of splitting the route.
        Uri uri = new Uri.Builder().scheme(WebViewConstants.KEY_SCHEMA).authority("web")
                .appendQueryParameter(WebViewConstants.KEY_EXTRA_URL, getURL()).build();
        Nav.from(widget.getContext()).toUri(uri);
    }
}
