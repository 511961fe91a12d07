package com.quatero.cloudgame.framework.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.cg.ott.helper.application.tasks.XSecurity;
import com.alibaba.cg.ott.helper.application.tasks.XWindVane;
import com.quatero.cloudgame.framework.R;
import com.quatero.cloudgame.widget.XUtils;
import com.taobao.android.nav.Nav;
import com.taobao.application.common.ApmManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Both web pages load their page; the WindVane page's bridge calls reach the page's activity. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final String PAGE = "https://example.org/agreement.html";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        ApmManager.getTopActivity(); // the boot's XApm starts following the activities
        // Security is set up before WindVane, in the order the boot runs them.
        new XSecurity(app, true).run();
        new XWindVane(app, true).run();
    }

    @Test
    public void systemPageLoadsTheUrlItIsGiven() {
        Activity page = Robolectric.buildActivity(CGSysWebViewActivity.class,
                new Intent(app, CGSysWebViewActivity.class).putExtra("url", PAGE)).setup().get();
        // Idling runs anything queued on the main looper before the loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGE, shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void systemPageResumesItsWebViewWhenTheUserComesBackAndDestroysItAtTheEnd() {
        ActivityController<CGSysWebViewActivity> controller = Robolectric.buildActivity(CGSysWebViewActivity.class,
                new Intent(app, CGSysWebViewActivity.class).putExtra("url", PAGE)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView shadow = shadowOf(webView(controller.get()));
        // The WebView is not resumed on the first start, only when the activity comes back after
        // being stopped.
        assertFalse(shadow.wasOnResumeCalled());
        controller.pause().stop();
        assertTrue(shadow.wasOnPauseCalled());
        controller.restart().start().resume();
        assertTrue(shadow.wasOnResumeCalled());
        controller.pause().stop().destroy();
        assertTrue(shadow.wasDestroyCalled());
    }

    @Test
    public void windVanePageOpensByLinkAndItsBridgeCallsReachIt() {
        Nav.from(app).toUri(new Uri.Builder().scheme("otthelper").authority("web").appendQueryParameter("url", PAGE).build());
        Intent opened = shadowOf(app).getNextStartedActivity();
        CGWVWebViewActivity page = Robolectric.buildActivity(CGWVWebViewActivity.class, opened).setup().get();
        WebView web = webView(page);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        // The user agent ends its added part with " UTDID <id>;", where id is the device's UTDID.
        assertTrue(web.getSettings().getUserAgentString().contains(" UTDID " + XUtils.getUtdid() + ";"));
        // Finishing the page load hides the progress view.
        shadow.getWebViewClient().onPageFinished(web, PAGE);
        assertEquals(View.GONE, page.findViewById(R.id.uc_progress).getVisibility());

        WVJsBridge bridge = (WVJsBridge) shadow.getJavascriptInterface(WVJsBridge.INTERFACE);
        // Each bridge call names the handler class and method and passes JSON parameters and a
        // callback id; the success callback is evaluated as JavaScript with that id, here
        // _done("1",true...).
        bridge.call("WebAppInterface", "setTitleBar", "{\"setText\":\"协议\",\"showTitle\":true}", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("协议", ((TextView) page.findViewById(R.id.cg_web_view_page_title)).getText().toString());
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().contains("_done(\"1\",true"));

        bridge.call("WebAppInterface", "setStatusBarColor", "{\"statusBarColor\":-15584170,\"statusBarLight\":false}", "2");
        shadowOf(Looper.getMainLooper()).idle();
        // statusBarColor is the signed ARGB int: -15584170 is 0xFF123456, and the window's status
        // bar gets that color.
        assertEquals(0xFF123456, page.getWindow().getStatusBarColor());

        bridge.call("WebAppInterface", "closeWebViewPage", "{}", "3");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    /**
     * Follows first children down from uc_root until it reaches a WebView, so every view above it
     * must be a ViewGroup whose child at index 0 leads there.
     */
    private static WebView webView(Activity page) {
        View view = ((ViewGroup) page.findViewById(R.id.uc_root)).getChildAt(0);
        while (!(view instanceof WebView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (WebView) view;
    }
}
