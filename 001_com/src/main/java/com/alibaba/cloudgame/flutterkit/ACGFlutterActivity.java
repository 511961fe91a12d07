/*
 * Hosts FlutterBoost pages: it picks the Flutter route from intent params, reports page appear and
 * disappear to UT analytics, and logs each finish or destroy path with a trimmed stack trace.
 * setPageInfo stores the page name, spm and extra params that onPageAppear and onPageDisAppear
 * later send on resume and pause; an empty spm turns that reporting off. On the home route "/",
 * back must be pressed twice within 2 seconds to exit the whole app.
 */
package com.alibaba.cloudgame.flutterkit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Toast;

import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterAlbumChannel;
import com.calbetra.agileplugin.redirect.Resources;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.quatero.cloudgame.framework.utils.ExitAppUtil;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.widget.LogUtil;
import com.quatero.cloudgame.widget.statusbar.StatusBarCompat;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class ACGFlutterActivity extends FlutterBoostActivity {

    private static final String TAG = ACGFlutterActivity.class.getSimpleName();
    /**
     * Route treated as the app home; back presses there go through doBackPressed instead of
     * closing the page.
     */
    private static final String HOME_PAGE_NAME = "/";

    /**
     * True for 2 seconds after the first back press on the home route; a second press in that
     * window exits.
     */
    protected boolean mExitAppFlag = false;
    protected String mFlutterPageName = ""; // 当前 flutter 激活页面名称
    protected String mOriginUrl = ""; // 原始跳转的地址
    /**
     * Params from getUrlParams; left null when the intent has no extras.
     */
    protected Map<String, Object> mSchemaParams;

    /**
     * Analytics state written only by setPageInfo; mParams is the caller's map after setPageInfo
     * has reshaped it.
     */
    private String mPageSpm;
    private Map<String, String> mParams;
    private String mPageName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(Resources.getColor(getResources(), android.R.color.white));
        parseIntent(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The album channel gets requestCode and data only; resultCode is not passed on.
        ACGFlutterAlbumChannel.onActivityResult(requestCode, data);
    }

    protected void setStatusBar() {
        StatusBarCompat.setStatusBarColor(this, Resources.getColor(getResources(), android.R.color.white), true);
    }

    protected void parseIntent(Intent intent) {
        // With no extras, mFlutterPageName and mOriginUrl both stay "". With a map that lacks the
        // keys, both become null. A non-String value would throw ClassCastException.
        if (intent.getExtras() != null) {
            mSchemaParams = getUrlParams();
            if (mSchemaParams != null) {
                mOriginUrl = (String)mSchemaParams.get("_f_origin_url");
                LogUtil.logd(TAG, "originUrl=" + mOriginUrl);
                mFlutterPageName = (String)mSchemaParams.get("flutterPageName");
            }
        }
    }

    @Override
    public String getUrl() {
        Intent intent = getIntent();
        if (!intent.hasExtra("url")) {
            if (mFlutterPageName != null) {
                return mFlutterPageName;
            } else {
                return "/empty_page";
            }
        }

        return super.getUrl();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page on every resume, pairing with onPageDisAppear in onPause.
        onPageAppear();

        setStatusBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPageDisAppear();
    }

    private void onPageAppear() {
        // No spm means nothing is reported, even if a page name is set.
        if (TextUtils.isEmpty(mPageSpm)) {
            return;
        }
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(this, mPageName);
        Map<String, String> pageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(this);
        if (pageProperties == null) {
            pageProperties = new HashMap<>();
        }
        // Entries from mParams go in after spm-cnt, so a "spm-cnt" key in mParams would replace
        // it.
        pageProperties.put("spm-cnt", mPageSpm);

        if(mParams != null) {
            pageProperties.putAll(mParams);
        }
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, pageProperties);
    }

    private void onPageDisAppear() {
        if (TextUtils.isEmpty(mPageSpm)) {
            return;
        }
        // The name is refreshed before pageDisAppear so the disappear event is filed under the
        // current page name.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, mPageName);
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
    }
    /**
     * 埋点 页面进入
     *
     * @param params
     */
    public void onPageEnter(Map params) {
        // Closes the previous page's report with the old name and spm before setPageInfo replaces
        // them. If both new values are set, setPageInfo then reports the new page.
        onPageDisAppear();
        setPageInfo(params);
    }

    public void onPageLeave(Map params) {
        // Unlike onPageDisAppear, this does not check mPageSpm first.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, mPageName);
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
    }

    /**
     * Mutates the caller's map: pageName and spm are removed, and a non-empty "parameters" map is
     * replaced by its entries. mParams keeps that same map. The page is reported at once only when
     * both name and spm are non-empty.
     */
    public void setPageInfo(Map params) {
        if (params == null) {
            return;
        }
        mPageName = (String) params.get("pageName");
        mPageSpm = (String) params.get("spm");

        params.remove("pageName");
        params.remove("spm");

        // Example: {pageName: "A", spm: "a.b", parameters: {k: "v"}} leaves mParams as {k: "v"}.
        // An empty parameters map stays under its own key.
        Map thirdParams = (Map) params.get("parameters");
        if (thirdParams != null && !thirdParams.isEmpty()) {
            params.remove("parameters");
            params.putAll(thirdParams);
        }
        mParams = params;

        if (!TextUtils.isEmpty(mPageName) && !TextUtils.isEmpty(mPageSpm)) {
            String info = "setPageInfo mPageName=" + mPageName + " mPageSpm=" + mPageSpm;
            onPageAppear();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        String info = "dispatchTouchEvent:" + ev;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String info = "onTouchEvent:" + event;
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        pageBugTlog(String.format("finish flutterPageName=%s className=%s", mFlutterPageName, this.getClass().getSimpleName()));
    }

    @Override
    public void onBackPressed() {
        pageBugTlog(String.format("onBackPressed flutterPageName=%s className=%s", mFlutterPageName, this.getClass().getSimpleName()));
        // Only the home route needs the double press; any other route gets the default back
        // handling.
        if (HOME_PAGE_NAME.equals(mFlutterPageName)) {
            doBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finishAffinity() {
        super.finishAffinity();
        pageBugTlog(String.format("finishAffinity flutterPageName=%s", mFlutterPageName));
    }

    @Override
    public void finishFromChild(Activity child) {
        super.finishFromChild(child);
        pageBugTlog(String.format("finishFromChild flutterPageName=%s", mFlutterPageName));
    }

    @Override
    public void finishAfterTransition() {
        super.finishAfterTransition();
        pageBugTlog(String.format("finishAfterTransition flutterPageName=%s", mFlutterPageName));
    }

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
        pageBugTlog(String.format("finishActivity flutterPageName=%s", mFlutterPageName));
    }

    @Override
    public void finishActivityFromChild(@NonNull Activity child, int requestCode) {
        super.finishActivityFromChild(child, requestCode);
        pageBugTlog(String.format("finishActivityFromChild flutterPageName=%s", mFlutterPageName));
    }

    @Override
    public void finishAndRemoveTask() {
        super.finishAndRemoveTask();
        pageBugTlog(String.format("finishAndRemoveTask flutterPageName=%s", mFlutterPageName));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageBugTlog(String.format("onDestroy flutterPageName=%s", mFlutterPageName));
    }

    /**
     * Logs to TLog under tag PageBug the given text followed by caller frames 3 to 19, at most 17
     * class and method pairs, so each finish path can be traced to its caller.
     */
    void pageBugTlog(String info) {
        String tag = "PageBug";
        String logTag = "lookKaiOuXian_" + info;
        StringBuilder sb = new StringBuilder(logTag);
        sb.append("  ");
        StackTraceElement[] stackTraceElementList = Thread.currentThread().getStackTrace();
        // i=3 去掉第一次打出来的log以及 stackTraceElementList 的一些无用信息
        for (int i = 3; i < stackTraceElementList.length && i < 20; i++) {
            sb.append(stackTraceElementList[i].getClassName());
            sb.append(", ");
            sb.append(stackTraceElementList[i].getMethodName());
            sb.append("-----");
        }
        TLogUtil.iLog(tag, "Base", sb.toString());
    }

    private void doBackPressed() {
        // Second press within the window: after 500 ms the page's own back handling runs, then the
        // app is exited.
        if (mExitAppFlag) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ACGFlutterActivity.super.onBackPressed();
                    exitAPP();
                }
            }, 500);
        } else {
            // First press: warn, arm the flag and post a reset after 2000 ms. Each first press
            // posts its own reset.
            Toast.makeText(this, "再点一次退出App", Toast.LENGTH_SHORT).show();
            mExitAppFlag = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExitAppFlag = false;
                }
            }, 2000);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void exitAPP() {
        try {
            finishAffinity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ExitAppUtil.finishService(this);
        ExitAppUtil.finishProcess();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
