// Stand-in for the ali-user SDK's login activity: shows the app's SMS login fragment or its QR
// confirm fragment (as set in LoginApprearanceExtensions). Leaving the SMS page without signing
// in cancels the login.
package com.ali.user.mobile.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginStatus;

public class AliUserLoginActivity extends BaseActivity {
    public static final String EXTRA_PAGE = "aliuser_page";
    public static final String EXTRA_URL = "url";
    public static final String PAGE_SMS = "sms";
    public static final String PAGE_QR = "qr";
    private boolean smsPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsPage = !PAGE_QR.equals(getIntent().getStringExtra(EXTRA_PAGE));
        if (savedInstanceState != null) {
            return;
        }
        Class<?> cls = smsPage ? AliUserLogin.getAppreanceExtentions().getFullyCustomizeMobileLoginFragment()
                : AliUserLogin.getAppreanceExtentions().getFullyCustomizedScanFragment();
        try {
            Fragment fragment = (Fragment) cls.newInstance();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(mContainer.getId(), fragment).commit();
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e("AliUserLogin", "no login page fragment set", e);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsPage && isFinishing() && LoginStatus.isLogining()) {
            Login.end(LoginAction.NOTIFY_LOGIN_CANCEL);
        }
    }
}
