/*
 * Full-screen activity that shows one http or https page in a platform WebView. onCreate resolves
 * the URL from the launching Intent: a url extra, a plain web Uri, or the custom scheme with host
 * web and a url query parameter. It finishes if none of these is usable, and it inflates the title
 * and progress views but does not create the WebView. onResume posts initWebView to the decor
 * view, which builds the WebView, loads the page and adds the view to the root layout on a later
 * turn of the main thread; later resumes only call WebView.onResume. Page callbacks drive the
 * progress bar and title, back walks the page history first, and onDestroy detaches and destroys
 * the WebView.
 */
package com.quatero.cloudgame.framework.webview.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbetra.agileplugin.redirect.Resources;
import com.quatero.cloudgame.framework.R;
import com.quatero.cloudgame.framework.webview.constants.WebViewConstants;
import com.quatero.cloudgame.widget.CGToastUtil;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.LogUtil;

@SuppressWarnings({"deprecation", "ConstantConditions"})
public class CGSysWebViewActivity extends AppCompatActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String mUrl;
    private TextView mPageTitle;
    // Set at the end of a successful onCreate, so the first onResume skips reapplying the
    // full-screen flags that onCreate already set.
    private boolean mIsFromOnCreate = false;

    private static final String TAG = CGSysWebViewActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getLoadUrl reads the Intent without a null check, so this guard must come first.
        if (null == getIntent()) {
            finish();
            return;
        }

        mUrl = getLoadUrl();

        // Null here covers several cases: no extra and no Uri, a scheme other than http, https or
        // the custom one, and a resolved value that is not itself an http or https URL.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }

        // If inflating the layout or finding the views throws, the screen closes with a toast
        // instead of crashing.
        try {
            setContentView(R.layout.boot_web_view_activity);
            mPageTitle = (TextView)findViewById(R.id.cg_web_view_page_title);
            mProgressBar = (ProgressBar)findViewById(R.id.uc_progress);
            mProgressBar.setVisibility(View.VISIBLE);
            ImageView backIcon = (ImageView) findViewById(R.id.cg_web_view_page_back_icon);
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            CGToastUtil.showToast(ContextUtil.getContext(),"出错了，请稍后重试!");
            finish();
            return;
        }

        hideStateBarAndNavigation();

        mIsFromOnCreate = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWebView != null) {
            // Pausing in onStop rather than onPause keeps the page running while the activity is
            // only partly covered.
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {

        // The view is hidden, its children are cleared and it is detached from its parent before
        // destroy() runs. mWebView is then set to null so later callbacks see no view.
        if (null != mWebView) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }

        // Exceptions from the superclass teardown are printed and swallowed.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, and the activity closes only when no history is left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        finish();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The WebView is null on the first resume, and again if initWebView failed. In that case
        // creation is deferred by posting to the decor view.
        if (null == mWebView) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    initWebView();
                }
            });
        } else {
            mWebView.onResume();
        }

        // Example: a fresh launch runs onCreate (flags applied, flag set true) and then onResume
        // (flag cleared, early return). Coming back from another app runs only onResume, which
        // reapplies the flags.
        if (mIsFromOnCreate) {
            mIsFromOnCreate = false;
            return;
        }

        hideStateBarAndNavigation();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void hideStateBarAndNavigation() {
        try {
            // The navigation bar is painted black and the flags hide the status and navigation
            // bars. IMMERSIVE_STICKY lets the bars reappear briefly on a swipe and then hide
            // again.
            getWindow().setNavigationBarColor(Resources.getColor(getResources(), android.R.color.black));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The Intent extras take priority over the Intent data. For data with the custom scheme and
    // host web, the url query parameter is taken; any other host under that scheme leaves url
    // null.
    String getLoadUrl() {
        String url = null;
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            url = bundle.getString(WebViewConstants.KEY_EXTRA_URL);
        }
        if (TextUtils.isEmpty(url)) {
            Uri uri = getIntent().getData();
            if (null == uri) {
                return null;
            }
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)) {
                // A plain web Uri in the Intent data is used as is.
                url = uri.toString();
            } else if (WebViewConstants.KEY_SCHEMA.equals(uri.getScheme())
                    && "web".equals(host)) {
                url = uri.getQueryParameter(WebViewConstants.KEY_EXTRA_URL);
            }
        }

        // Whatever the source, the result must itself parse as http or https, so a url extra or
        // query parameter with another scheme is rejected.
        return isWebUrl(url) ? url : null;
    }

    // Empty or null input is rejected first. The scheme comparison ignores case, so HTTPS also
    // passes.
    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }


    protected void initWebView() {

        // Guards against a second creation, for example when two resumes posted runnables before
        // the first one ran.
        if (mWebView != null) {
            return;
        }
        try {
            // If construction throws, the activity finishes and the null check below stops the
            // setup.
            mWebView = new WebView(this);
        } catch (Exception e) {
            finish();
        }
        if (mWebView == null) {
            return;
        }

        WebSettings webSetting = mWebView.getSettings();
        try {
            // A failure to enable JavaScript is ignored, and the page still loads without it.
            webSetting.setJavaScriptEnabled(true);
        } catch (Exception e) {
        }
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(false);// 不支持系统api的缩放操作
        webSetting.setBuiltInZoomControls(false);
        webSetting.setNeedInitialFocus(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is blocked on API 21 and above, so http resources inside an https page
            // do not load.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows is loaded in this WebView rather than handed to
                // another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The progress bar is hidden on an error so it does not stay over a failed page.
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handling is kept, which cancels the load on a certificate error.
                super.onReceivedSslError(view, handler, error);
            }


            // 渲染进程退出后重建 WebView
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // RenderProcessGoneDetail exists only from API 26, so older versions return false
                // without touching detail.
                if (Build.VERSION.SDK_INT < 26) {
                    return false;
                }
                LogUtil.logd(TAG, "onRenderProcessGone, didCrash=" + detail.didCrash());
                // Only the current WebView is rebuilt: it is detached, destroyed and recreated
                // through initWebView, which loads mUrl again. Returning true tells the system the
                // loss was handled.
                if (mWebView.equals(view)) {
                    ((ViewGroup) mWebView.getParent()).removeView(view);
                    mWebView.destroy();
                    mWebView = null;
                    initWebView();
                    return true;
                }
                return false;
            }

        });


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

                // mPageTitle can be null when onCreate failed before the title view was found.
                if (null != mPageTitle) {
                    mPageTitle.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // Reaching 100 hides the bar even if onPageFinished has not fired yet.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        if (mWebView != null) {
            // The page starts loading before the view is attached to any layout.
            mWebView.loadUrl(mUrl);
        }
        // The WebView is added to the root container found by id and fills it. If that container
        // is missing, the page loads but is never shown.
        ViewGroup rootView = (ViewGroup)findViewById(R.id.uc_root);
        if (null != rootView) {
            rootView.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
