/*
 * Opens a transparent placeholder screen, asks the Login library to start a login flow on a chosen
 * page type, and then finishes at once.
 */
package com.quatero.cloudgame.passport.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quatero.cloudgame.widget.XUtils;
import com.taobao.login4android.Login;

public class UserLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        this.setContentView(view);
        String pageLoginType = "pageSmsLogin";
        // Only debug packages can override the default SMS page, using the launch URI's
        // pageLoginType query. Only the two known values are accepted, and any other or missing
        // value keeps pageSmsLogin.
        if (XUtils.isDebugPackage()) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String type = uri.getQueryParameter("pageLoginType");
                if ("pagePwdLogin".equals(type) || "pageSmsLogin".equals(type)) {
                    pageLoginType = type;
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("pageLoginType", pageLoginType);
        Login.login(true, bundle);
        this.finish();
    }
}
