/*
 * A debug-only pass-through activity. It reads the url query parameter from the launching URI and
 * hands it to the QR login flow when PassportUtils recognises it as a QR login URL. It then
 * finishes in every case.
 */
package com.alibaba.cg.ott.helper.business.backdoor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calbetra.agileplugin.component.AgilePluginActivity;
import com.quatero.cloudgame.framework.passport.PassportUtils;
import com.quatero.cloudgame.widget.LogUtil;
import com.quatero.cloudgame.widget.XUtils;

public class TransferActivity extends AgilePluginActivity {
    private static final String TAG = "TransferActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!XUtils.isDebugPackage()) {
            finish();
            return;
        }

        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            finish();
            return;
        }

        try {
            // An absent parameter gives null, which is passed to isQRLoginUrl as is. Any exception
            // is logged together with the whole URI, and the page still finishes.
            String url = uri.getQueryParameter("url");
            LogUtil.loge(TAG, "url=" + url);

            if (PassportUtils.isQRLoginUrl(url)) {
                PassportUtils.goQRLogin(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.loge(TAG, "uri=" + uri);
        }
        finish();
    }
}
