/*
 * Adapts the app's passport state to the mtop remote-login interface and listens on the local
 * broadcast bus for login, logout, expiry and cancel events. Every adapter method first asks
 * PassportManager whether the passport SDK is initialised, and returns a failure, false, null or
 * nothing when it is not. A login that needs the UI parks its listener in mOnLoginListener, and
 * onReceive completes it later: a success or cancel broadcast calls it once and clears the field.
 * Logout and expiry broadcasts instead log out the mtop instance.
 */
package com.quatero.cloudgame.passport.mtop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.passport.PassportManager;
import com.quatero.cloudgame.passport.data.CGAccount;
import com.quatero.cloudgame.passport.util.Logger;
import com.quatero.cloudgame.widget.LogUtil;
import com.taobao.login4android.Login;
import com.taobao.tao.remotebusiness.login.IRemoteLoginAdapter;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import java.util.Date;

import mtopsdk.mtop.intf.Mtop;

public class LoginImpl extends BroadcastReceiver implements IRemoteLoginAdapter {

    /**
     * Bundle key that setSessionInvalid reads for the numeric session error code.
     */
    private static final String ERROR_CODE_KEY = "x-session-ret";
    private static final String DATE_KEY = "Date";

    /**
     * Held instead of the passed context, so this long-lived receiver and the Mtop lookup in
     * onLogout do not keep an activity alive.
     */
    private final Context mContext;

    /**
     * Pending UI login, set only when login runs with bShowLoginUI true. A second such call before
     * any broadcast replaces it, and the earlier listener then gets no callback.
     */
    private onLoginListener mOnLoginListener;

    public LoginImpl(final Context context) {
        super();
        mContext = context.getApplicationContext();

        // The receiver registers itself here, so it gets these four actions as soon as it is
        // built.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACGUserLoginSuccessNotification");
        filter.addAction("ACGUserLogoutNotification");
        filter.addAction("passport_expire_logout");
        filter.addAction("passport_login_cancel");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                this, filter);
    }

    @Override
    public void login(final onLoginListener loginListener, final boolean bShowLoginUI) {
        // Checks run in order: an uninitialised passport fails at once, and an existing login
        // succeeds at once. Otherwise only the UI path can succeed, later, through a broadcast;
        // without the UI the call fails.
        if (!PassportManager.getInstance().isInitTaobaoPassport()) {
            loginListener.onLoginFail();
            TLogUtil.iLog("passport", "login", "LoginImpl: login, PassportManager.getInstance().isInit()=false");
        } else if (PassportManager.getInstance().isLogin()) {
            TLogUtil.iLog("passport", "login", "LoginImpl: login, PassportManager.getInstance().isLogin()=true");
            loginListener.onLoginSuccess();
        } else {
            if (bShowLoginUI) {
                // Stored so that onUserLogin or onLoginCancel can complete this call when the
                // matching broadcast arrives.
                mOnLoginListener = loginListener;
                PassportManager.getInstance().goLogin();
                TLogUtil.iLog("passport", "login", "LoginImpl: login, goLogin bShowLoginUI=true");
            } else {
                loginListener.onLoginFail();
                TLogUtil.iLog("passport", "login", "LoginImpl: login, onLoginFail");
            }
        }
    }

    @Override
    public boolean isSessionValid() {
        if (!PassportManager.getInstance().isInitTaobaoPassport()) {
            TLogUtil.iLog("passport", "isSessionValid",
                    "LoginImpl: isSessionValid, PassportManager.getInstance().isInit()=false");
            return false;
        } else {
            // Validity comes from the passport SDK's own session check, not from PassportManager's
            // token.
            return Login.checkSessionValid();
        }
    }

    @Override
    public boolean isLogining() {
        if (!PassportManager.getInstance().isInitTaobaoPassport()) {
            TLogUtil.iLog("passport", "isLogining",
                    "LoginImpl: isLogining, PassportManager.getInstance().isInit()=false");
            return false;
        } else {
            return PassportManager.getInstance().isLogining();
        }
    }

    @Override
    public LoginContext getLoginContext() {
        if (!PassportManager.getInstance().isInitTaobaoPassport()) {
            Logger.e("Passport_Log", "Passport not init when mtop call getLoginContext");
            return null;
        }
        // A null token means there is no session, and mtop gets null. Otherwise the token becomes
        // the sid, and the user id and nickname come from the current account.
        String token = PassportManager.getInstance().getToken();
        CGAccount cgAccount = PassportManager.getInstance().getAccount();

        if (token == null) {
            return null;
        } else {
            LoginContext loginContext = new LoginContext();
            loginContext.sid = token;
            loginContext.userId = cgAccount.mUserId;
            loginContext.nickname = cgAccount.mNickName;

            return loginContext;
        }
    }

    @Override
    public void setSessionInvalid(Bundle bundle) {
        if (!PassportManager.getInstance().isInitTaobaoPassport()) {
            Logger.e("Passport_Log", "Passport not init when mtop call setSessionInvalid");
            return;
        }
        String errorCode = bundle.getString(ERROR_CODE_KEY);
        String sessionDate = bundle.getString(DATE_KEY);

        // A non-numeric code, or a date string that Date cannot parse, throws here. The exception
        // is caught and printed, so it never reaches mtop.
        if (!TextUtils.isEmpty(errorCode)) {
            try {
                int code = Integer.parseInt(errorCode);

                if(!TextUtils.isEmpty(sessionDate)) {
                    new Date(sessionDate).getTime();
                }
                Logger.e("Passport_Log", "mtop setSessionInvalid errorCode = " + code);
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Any exception from a handler or from the Mtop logout is printed here and does not leave
        // onReceive.
        try {
            String action = intent.getAction();
            LogUtil.loge("Passport_Log", "LoginImpl: onReceive, action=" + action);

            if (TextUtils.equals(action, "ACGUserLoginSuccessNotification")) {
                onUserLogin();
            } else if (TextUtils.equals(action, "ACGUserLogoutNotification")) {
                onLogout();
            } else if (TextUtils.equals(action, "passport_expire_logout")) {
                onLogout();
            } else if (TextUtils.equals(action, "passport_login_cancel")) {
                onLoginCancel();
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    private void onUserLogin() {
        // The null check ignores a success broadcast when no UI login is pending. Clearing the
        // field afterwards makes any repeat broadcast do nothing.
        if (mOnLoginListener != null) {
            LogUtil.loge("Passport_Log", "LoginImpl: onUserLogin, Listener.onLoginSuccess()");
            mOnLoginListener.onLoginSuccess();
            mOnLoginListener = null;
        }
    }

    private void onLoginCancel() {
        // Same one-shot rule as onUserLogin, but the pending caller is told the login was
        // cancelled.
        if (mOnLoginListener != null) {
            LogUtil.loge("Passport_Log", "LoginImpl: onLoginCancel, Listener.onLoginCancel()");
            mOnLoginListener.onLoginCancel();
            mOnLoginListener = null;
        }
    }

    private void onLogout() {
        // Explicit logout and passport expiry both end here. They clear the session on the mtop
        // instance named "INNER" and leave mOnLoginListener untouched.
        TLogUtil.iLog("passport", "onLogout", "LoginImpl: onLogout, Mtop.instance.logout");
        Mtop.instance("INNER", mContext).logout();
    }
}
