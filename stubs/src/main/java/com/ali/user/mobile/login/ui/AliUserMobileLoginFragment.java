// Stand-in for the ali-user SDK's SMS login page, which the app subclasses with its own layout.
// The layout holds views with these ids: aliuser_login_mobile_et, aliuser_login_sms_code_et,
// aliuser_login_send_smscode_btn, aliuser_login_login_btn, aliuser_login_sms_success_tip_tv,
// aliuser_protocol_tv and aliuser_protocol_cb. "Send code" asks the sign-in service for an SMS
// code; "log in" (once the agreement box is ticked) signs in with phone and code.
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.service.SignInService;
import com.taobao.login4android.Login;
import com.taobao.login4android.session.LoginSession;

public abstract class AliUserMobileLoginFragment extends Fragment {
    protected EditText mMobileET;
    protected EditText mSMSCodeET;
    protected TextView mSendSMSCodeBtn;
    protected TextView mLoginBtn;
    protected TextView mSmsSuccessTipTV;
    protected TextView mProtocolTV;
    protected CheckBox mProtocolCB;
    /** Whether logging in needs the agreement box ticked. */
    protected boolean mCheckBoxSwitch = true;
    protected Activity mAttachedActivity;

    protected abstract int getLayoutContent();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttachedActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutContent(), container, false);
        initViews(root);
        return root;
    }

    public void initViews(View rootView) {
        mMobileET = find(rootView, "aliuser_login_mobile_et");
        mSMSCodeET = find(rootView, "aliuser_login_sms_code_et");
        mSendSMSCodeBtn = find(rootView, "aliuser_login_send_smscode_btn");
        mLoginBtn = find(rootView, "aliuser_login_login_btn");
        mSmsSuccessTipTV = find(rootView, "aliuser_login_sms_success_tip_tv");
        mProtocolTV = find(rootView, "aliuser_protocol_tv");
        mProtocolCB = find(rootView, "aliuser_protocol_cb");
        mSendSMSCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCheckAction(LoginClickAction.ACTION_SEND_SMS);
            }
        });
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCheckAction(LoginClickAction.ACTION_LOGIN);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return (T) root.findViewById(id);
    }

    public void addCheckAction(int action) {
        onCheckLogin(action);
    }

    protected void onCheckLogin(int action) {
        if (!mCheckBoxSwitch || mProtocolCB == null || mProtocolCB.isChecked()) {
            doRealAction(action);
        } else {
            AliUserLogin.toast(getActivity(), "请先阅读并同意协议");
        }
    }

    /**
     * Sending the code and signing in both run at once on the calling thread against the
     * in-process SignInService, and the result is handled before the method returns; a network
     * request made from the main thread throws on Android, so a client that asks a remote sign-in
     * server has to get its answer later, off that thread.
     */
    protected void doRealAction(int action) {
        String phone = mMobileET.getText().toString().trim();
        if (action == LoginClickAction.ACTION_SEND_SMS) {
            if (SignInService.sendSmsCode(phone)) {
                showSendSMSTip(true);
            } else {
                AliUserLogin.toast(getActivity(), "请输入正确的手机号");
            }
        } else if (action == LoginClickAction.ACTION_LOGIN) {
            LoginSession session = SignInService.loginBySms(phone, mSMSCodeET.getText().toString().trim());
            if (session == null) {
                AliUserLogin.toast(getActivity(), "验证码错误或已失效");
                return;
            }
            Login.onLoggedIn(session);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    protected void showSendSMSTip(boolean show) {
        if (mSmsSuccessTipTV != null) {
            mSmsSuccessTipTV.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pageAppearHit();
    }

    protected void pageAppearHit() {
        UserTrackAdapter.updatePageName(getActivity(), getPageName(), null);
    }

    public String getPageName() {
        return "Page_SmsLogin";
    }

    protected String getSpm() {
        return "";
    }

    /** The page type the login was asked with ("pageSmsLogin", ...), or "". */
    protected String getLoginFrom() {
        Bundle args = getArguments();
        String from = args == null ? null : args.getString("pageLoginType");
        return from == null ? "" : from;
    }
}
