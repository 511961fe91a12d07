/*
 * Shows one web page in a full-screen host with a header (title text and back icon) and a progress
 * bar. onCreate resolves the URL from the intent and builds the layout with a white status bar.
 * initUcWebView then creates a UC-core WindVane web view, wires its page and chrome callbacks to
 * the progress bar and title, loads the URL and attaches the view to the root container. The
 * lifecycle, back key and activity results are passed on to that view. Through its status bar and
 * action bar interfaces, a JS bridge plugin can recolor the status bar and change the header.
 */
package com.quatero.cloudgame.framework.webview.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbetra.agileplugin.redirect.Resources;
import com.quatero.cloudgame.framework.R;
import com.quatero.cloudgame.framework.webview.web.WebViewUtils;
import com.quatero.cloudgame.widget.CGToastUtil;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.statusbar.StatusBarCompat;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

/**
 * <p>
 * WVWebView is a workspace that displays arbitrary web pages.
 */
public class CGWVWebViewActivity extends AppCompatActivity implements StatusBarColorInterface, ActionBarInterface {

    private static final String TAG = "CGWVWebViewActivity";

    /**
     * Non-empty once onCreate passes its checks; both web view setups load this value.
     */
    private String mUrl;

    /**
     * Set only by initWebViewFragment; onBackPressed uses it only when there is no UC web view.
     */
    private WVWebViewFragment mWVWebViewFragment;

    private TextView mPageTitle;
    private ProgressBar mProgressBar;

    /**
     * Null until initUcWebView succeeds, if creation fails, and after onDestroy; each method that
     * forwards to it checks for null first.
     */
    private WVUCWebView mUcWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an intent there is nowhere to read the URL from, so the page closes before any
        // layout is built.
        if (getIntent() == null) {
            finish();
            return;
        }
        String loadUrl = getLoadUrl();
        // A missing or empty URL (no "url" extra and no usable data URI) also closes at once; the
        // finish override still reports RESULT_OK.
        if (TextUtils.isEmpty(loadUrl)) {
            finish();
            return;
        }
        mUrl = loadUrl;
        // An exception from the status bar call, layout inflation, view lookups or web view setup
        // shows a "something went wrong, please try again later" toast and closes the page.
        try {
            StatusBarCompat.setStatusBarColor(this, Resources.getColor(getResources(), android.R.color.white), true);
            setContentView(R.layout.boot_web_view_activity);
            mPageTitle = (TextView) findViewById(R.id.cg_web_view_page_title);
            mProgressBar = (ProgressBar) findViewById(R.id.uc_progress);
            // Shown up front so loading is visible before the first onPageStarted arrives.
            mProgressBar.setVisibility(View.VISIBLE);
            ImageView back = (ImageView) findViewById(R.id.cg_web_view_page_back_icon);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back icon always closes the page, while the hardware back key first
                    // walks the web history.
                    finish();
                }
            });
            initUcWebView();
        } catch (Exception e) {
            CGToastUtil.showToast(ContextUtil.getContext(), "出错了，请稍后重试!");
            finish();
        }
    }

    /**
     * Repeat calls return early. It needs setContentView done and mProgressBar assigned, because
     * the callbacks below use mProgressBar directly and the view is added to R.id.uc_root.
     */
    protected void initUcWebView() {
        // UCWebView进行初始化配置
        if (null != mUcWebView) {
            return;
        }
        try {
            // The core choice is a static WindVane flag, so it has to be set before the web view
            // is constructed.
            WVUCWebView.setUseSystemWebView(false);
            mUcWebView = new WVUCWebView(this);
        }catch (Exception e){
            // After a construction failure mUcWebView stays null, so the check below skips the
            // rest of the setup.
            this.finish();
        }

        if (null == mUcWebView) {
            return;
        }
        WebSettings webSettings = mUcWebView.getSettings();

        // Guarded on its own so a failure enabling JavaScript does not skip the remaining
        // settings.
        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (Exception e) {
        }

        // Adds app version, OS release, device identifiers and the app key to the core's default
        // user agent.
        webSettings.setUserAgentString(WebViewUtils.getUserAgentForUC(webSettings));
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setNeedInitialFocus(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_NEVER_ALLOW
            webSettings.setMixedContentMode(1);
        }

        mUcWebView.setWebViewClient(new WVUCWebViewClient(this) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView uCWebView, String url) {
                return super.shouldOverrideUrlLoading(uCWebView, url);
            }

            @Override
            public void onPageStarted(WebView uCWebView, String s, Bitmap bitmap) {
                super.onPageStarted(uCWebView, s, bitmap);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView uCWebView, String s) {
                super.onPageFinished(uCWebView, s);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView uCWebView, int i, String s, String s1) {
                super.onReceivedError(uCWebView, i, s, s1);
                // Hidden on error too, so a page that never finishes does not leave the bar
                // showing.
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView UCWebView, SslErrorHandler handler, SslError sslError) {
                super.onReceivedSslError(UCWebView, handler, sslError);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView uCWebView, String url) {
                return super.shouldInterceptRequest(uCWebView, url);
            }

        });

        mUcWebView.setWebChromeClient(new WVUCWebChromeClient(this) {
            @Override
            public void onReceivedTitle(WebView uCWebView, String title) {
                // The page's own title replaces the header text each time one is reported.
                if (null != mPageTitle) {
                    mPageTitle.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView uCWebView, int i) {
                super.onProgressChanged(uCWebView, i);
                mProgressBar.setProgress(i);
                // Whichever comes first, progress 100 or onPageFinished, hides the bar.
                if (i == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        if (null != mUcWebView) {
            mUcWebView.loadUrl(mUrl);
        }

        ViewGroup mViewRoot = (ViewGroup) findViewById(R.id.uc_root);
        if (null != mViewRoot) {
            // -1, -1 mean MATCH_PARENT for width and height; the view is attached after loadUrl is
            // issued, and not at all if uc_root is missing.
            mViewRoot.addView(mUcWebView, -1, -1);
        }
    }

    /**
     * Sets up WindVane's system-WebView fragment instead of the UC view: it reuses the intent
     * extras (or a new bundle), adds the URL under WVWebViewFragment.URL, wires the same progress
     * and title handling, and adds the fragment to R.id.uc_root.
     */
    private void initWebViewFragment() {

        // build bundle
        Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(WVWebViewFragment.URL, mUrl);
        // begin a transaction to get fragment
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // create web view fragment
        mWVWebViewFragment = new WVWebViewFragment(this);
        // set arguments
        mWVWebViewFragment.setArguments(bundle);

        // set WVWebViewClient
        mWVWebViewFragment.setWebViewClient(new WVWebViewClient(CGWVWebViewActivity.this){
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, String s) {
                // Each link loads in this same view and is reported as handled, so no navigation
                // goes to default handling.
                webView.loadUrl(s);
                return true;
            }

            @Override
            public void onPageStarted(android.webkit.WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(android.webkit.WebView webView, String s) {
                super.onPageFinished(webView, s);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(android.webkit.WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        // set WVWebChromeClient
        mWVWebViewFragment.setWebchormeClient(new WVWebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView webView, String title) {
                if (null != mPageTitle) {
                    mPageTitle.setText(title);
                }
            }

            @Override
            public void onProgressChanged(android.webkit.WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        // add transaction
        transaction.add(R.id.uc_root, mWVWebViewFragment);
        // commit
        transaction.commit();

    }

    String getLoadUrl() {
        String url = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
        }

        if (TextUtils.isEmpty(url)) {
            Uri data = getIntent().getData();

            if (data == null) {
                return null;
            }

            String scheme = data.getScheme();
            String host = data.getHost();
            // http and https match in any case, while the otthelper scheme and web host must match
            // exactly.
            if ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)) {
                // 如果scheme是"https"或者"http"，直接打开url
                url = data.toString();
            } else if ("otthelper".equals(data.getScheme()) && "web".equals(host)) {
                url = data.getQueryParameter("url");
            }
        }

        return url;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumed in onStart and paused in onStop, so the page keeps running while the activity is
        // only partly covered.
        if (mUcWebView != null) {
            mUcWebView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mUcWebView != null && !mUcWebView.isDestroied()) {
            mUcWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: hide, drop child views, destroy the core unless it is already destroyed,
        // then clear the field so later callbacks skip the view.
        if (mUcWebView != null) {
            mUcWebView.setVisibility(View.GONE);
            mUcWebView.removeAllViews();
            if (!mUcWebView.isDestroied()) {
                mUcWebView.coreDestroy();
            }
            mUcWebView = null;
        }
        // An exception from the superclass teardown is printed instead of propagating.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // back() reports whether the web view could go back in its history; the page closes only
        // when nothing consumed the key.
        boolean canGoBack = false;
        if (mUcWebView != null) {
            canGoBack = mUcWebView.back();// 是否可以后退
        } else if (mWVWebViewFragment != null) {
            canGoBack = mWVWebViewFragment.onBackPressed();
        }
        if (!canGoBack) {
            finish();// 结束当前页面
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mUcWebView != null) {
            // Every activity result is also handed to the web view after the normal handling.
            mUcWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setStatusBarColor(int color, boolean light) {
        StatusBarCompat.setStatusBarColor(this, color, light);
    }

    /**
     * Toggles the title view's parent, so the whole header row shows or hides; the layout must
     * already be built.
     */
    @Override
    public void showActionBar() {
        ((View) mPageTitle.getParent()).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideActionBar() {
        ((View) mPageTitle.getParent()).setVisibility(View.GONE);
    }

    /**
     * Writes only the header text view; the activity's own title is not changed.
     */
    @Override
    public void setTitle(String title) {
        mPageTitle.setText(title);
    }

    @Override
    public void finish() {
        // Calls made after finishing has begun do nothing; each close through this method,
        // including onCreate's error paths, reports RESULT_OK.
        if (!isFinishing()) {
            setResult(Activity.RESULT_OK);
            super.finish();
        }
    }
}
