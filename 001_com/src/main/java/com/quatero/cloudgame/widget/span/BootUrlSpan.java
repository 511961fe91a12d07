package com.quatero.cloudgame.widget.span;

import android.content.Context;
import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;

import com.quatero.cloudgame.framework.webview.constants.WebViewConstants;
import com.quatero.cloudgame.framework.webview.ui.CGSysWebViewActivity;

/**
 * A link shown before the user's consent (the privacy dialog): opens its URL in the system-WebView
 * page, since the WindVane container is only set up after consent.
 */
public class BootUrlSpan extends URLSpan {

    public BootUrlSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        Intent intent = new Intent(context, CGSysWebViewActivity.class);
        intent.putExtra(WebViewConstants.KEY_EXTRA_URL, getURL());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
