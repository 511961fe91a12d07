/*
 * A developer tools screen that opens only in a debug package and only when the launching URI
 * carries the expected test key; otherwise it sets an empty layout and finishes at once. When it
 * does open, it shows the device id, marks the current environment button and switches off SSL,
 * HTTPS validation and SPDY in the network layer for the running process. The public methods that
 * take a View have the form of layout click handlers. They switch the environment and then shut
 * the app down, clear or measure the cache, start an update check, send a test request, crash on
 * purpose, or open other pages through URIs.
 */
package com.alibaba.cg.ott.helper.business.backdoor;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import anetwork.channel.config.NetworkConfigCenter;

import com.alibaba.cg.ott.helper.R;
import com.idlefish.flutterboost.FlutterBoost;
import com.quatero.cloudgame.framework.passport.PassportUtils;
import com.quatero.cloudgame.framework.utils.CGConstants;
import com.quatero.cloudgame.framework.utils.ExitAppUtil;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.framework.webview.ui.CGSysWebViewActivity;
import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.mtop.CGHttpCallBack;
import com.quatero.cloudgame.service.mtop.CGHttpRequest;
import com.quatero.cloudgame.service.mtop.CGHttpRequestProtocol;
import com.quatero.cloudgame.service.mtop.CGHttpResponse;
import com.quatero.cloudgame.widget.CGToastUtil;
import com.quatero.cloudgame.widget.EggUtil;
import com.quatero.cloudgame.widget.XEnv;
import com.quatero.cloudgame.widget.XUtils;
import com.quatero.cloudgame.widget.helper.CacheHelper;
import com.taobao.android.nav.Nav;
import com.taobao.update.datasource.UpdateDataSource;

import java.util.HashMap;

public class CGHelperInfoActivity extends AppCompatActivity {
    private static final String TAG = "CGHelperInfoActivity";
    /**
     * Query parameter name and the exact value isKeyIncorrect compares against, case-sensitively,
     * with no trimming.
     */
    private static final String KEY = "testKey";
    private static final String VALUE = "qw*123*";

    private LinearLayout mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key check runs before the debug check, so a missing or wrong key closes the page
        // even in a debug package; the empty layout is set before finish so the activity still has
        // a content view.
        if (isKeyIncorrect()) {
            setContentView(R.layout.cg_info_empty);
            finish();
            return;
        }
        if (XUtils.isDebugPackage()) {
            setContentView(R.layout.cg_info_activity);
            // mRootView is assigned only on this path, and bindEnvBtnBg reads it, so the lookup
            // must come before that call.
            mRootView = (LinearLayout) findViewById(R.id.id_rootview);
            initView();
            bindEnvBtnBg();
            setSSL();
        } else {
            setContentView(R.layout.cg_info_empty);
            finish();
        }
    }

    // The page only opens when the launching uri carries the expected test key.
    private boolean isKeyIncorrect() {
        try {
            // Starts with a value that never equals VALUE. A missing intent, missing data or
            // absent parameter (getQueryParameter then gives null, and VALUE.equals(null) is
            // false) all fall through to return true, as does any exception.
            String value = "";
            Intent intent = getIntent();
            if (null != intent) {
                Uri uri = intent.getData();
                if (null != uri) {
                    value = uri.getQueryParameter(KEY);
                }
            }
            if (VALUE.equals(value)) {
                return false;
            }
        } catch (Exception excep) {
            excep.printStackTrace();
        }
        return true;
    }

    private void initView() {
        TextView utdid_txt = (TextView) findViewById(R.id.utdid_txt);
        utdid_txt.setText(XUtils.getUtdid());
    }

    // Highlights the button of the current environment: 1 = pre, 2 = daily, otherwise online.
    private void bindEnvBtnBg() {
        int env = XEnv.getEnv();
        // All three buttons are reset to gray first so exactly one ends up blue; for example env 2
        // leaves online and pre gray and paints the test button blue.
        mRootView.findViewById(R.id.id_env_online).setBackgroundColor(Color.GRAY);
        mRootView.findViewById(R.id.id_env_pre).setBackgroundColor(Color.GRAY);
        mRootView.findViewById(R.id.id_env_test).setBackgroundColor(Color.GRAY);
        switch (env) {
            case 1:
                mRootView.findViewById(R.id.id_env_pre).setBackgroundColor(Color.BLUE);
                break;
            case 2:
                mRootView.findViewById(R.id.id_env_test).setBackgroundColor(Color.BLUE);
                break;
            default:
                mRootView.findViewById(R.id.id_env_online).setBackgroundColor(Color.BLUE);
                break;
        }
    }

    // Turns off SSL, HTTPS validation and SPDY in the network layer.
    private void setSSL() {
        NetworkConfigCenter.setSSLEnabled(false);
        NetworkConfigCenter.setHttpsValidationEnabled(false);
        NetworkConfigCenter.setSpdyEnabled(false);
    }

    public void onCrash(View view) {
        // Nothing here catches this, so tapping the handler crashes the app.
        throw new RuntimeException("crash from the backdoor page");
    }

    public void testCloudgameRequest(View v) {
        CGHttpRequestProtocol requestProtocol = QuateRoGameService.getService(CGHttpRequestProtocol.class);
        // If no request service is registered, the tap does nothing. Only a response with code 200
        // is logged; a null result or any other code is dropped without a trace.
        if (requestProtocol != null) {
            CGHttpRequest param = new CGHttpRequest();
            param.apiName = "mtop.liteplay.liteplayapp.start";
            param.version = "1.0";
            param.method = "GET";
            param.parameters = new HashMap<>();
            requestProtocol.asyncRequest(param, new CGHttpCallBack() {
                @Override
                public void callBack(CGHttpResponse result) {
                    if (result != null && result.httpResponseCode == 200) {
                        TLogUtil.iLog(TAG, "result=" + result.toString());
                    }
                }
            });
        }
    }


    public void changeEnvRelease(View view) {
        // Values match bindEnvBtnBg: 0 online, 1 pre, 2 daily. The app is shut down only when
        // setEnvValue returns true; on false the page simply stays open.
        boolean result = EggUtil.setEnvValue(0);
        if (result) {
            exitApp();
        }
    }

    public void changeEnvPre(View view) {
        boolean result = EggUtil.setEnvValue(1);
        if (result) {
            exitApp();
        }
    }

    public void changeEnvDaily(View view) {
        boolean result = EggUtil.setEnvValue(2);
        if (result) {
            exitApp();
        }
    }

    private void exitApp() {
        try {
            // A failure here is only printed, so the service and process shutdown below still run,
            // in the order activities, services, process.
            finishAffinity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ExitAppUtil.finishService(this);
        ExitAppUtil.finishProcess();
    }

    public void clearCache(View view) {
        CacheHelper.clearAllCache(this);
    }

    public void uploadTlog(View view) {

    }

    public void getCacheSize(View view) {
        try {
            // If getTotalCacheSize throws, the error is printed and no toast appears.
            CGToastUtil.showToast(this, CacheHelper.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void testUpdate(View view) {
        UpdateDataSource.getInstance().startUpdate(false, false);
    }

    public void onHomeClick(View view) {
        Intent intent = new Intent();
        // The intent has no class and no action, so the system resolves it from the URI alone.
        intent.setData(Uri.parse("cgott://yingshi_cloudgame?from=cg"));
        startActivity(intent);
    }

    public void onSystemWebView(View view) {
        Intent intent = new Intent();
        intent.setClass(this, CGSysWebViewActivity.class);
        intent.putExtra("url", CGConstants.PROTOCOL_URL);
        startActivity(intent);
    }

    public void onWVWebViewTest(View view) {
        // Goes through Nav to the app's web route, while onSystemWebView starts
        // CGSysWebViewActivity directly with a different URL.
        Nav.from(this).toUri("otthelper://web?url=" + CGConstants.PRIVACY_URL);
    }

    public void onLogin(View view) {
        PassportUtils.goLogin();
    }

    public void onScan(View view) {
        Nav.from(this).toUri("otthelper://scanpage");
    }

    public void openAlbum(View view) {
        Uri uri = new Uri.Builder()
                .scheme("otthelper")
                .authority("photokit")
                .appendPath("album/choose")
                .appendQueryParameter("count", "3")
                .build();
        // Navigation starts from the activity FlutterBoost reports as current, not from this page.
        Nav.from(FlutterBoost.instance().currentActivity()).toUri(uri);
    }

    public void openCamera(View view) {
        Uri uri = new Uri.Builder()
                .scheme("otthelper")
                .authority("photokit")
                .appendPath("camera/choose")
                .build();
        Nav.from(FlutterBoost.instance().currentActivity()).toUri(uri);
    }
}
