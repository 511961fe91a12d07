// Stand-in for the login SDK (a plain stand-in for the sign-in service's client): keeps the
// session (sid, user id, auto-login token) in its preferences, logs in by auto-login token, by the
// SMS page, or confirms another device's QR login, logs out, and tells the app through the
// LoginAction broadcasts. The server side is com.ali.user.mobile.service.SignInService.
package com.taobao.login4android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.login.ui.AliUserLoginActivity;
import com.ali.user.mobile.service.SignInService;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;
import com.taobao.login4android.session.LoginSession;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Login {
    private static final String TAG = "Login";
    /** The current session, or null when nobody is signed in. */
    public static volatile LoginSession session;
    private static Context sContext;
    private static SharedPreferences sPrefs;
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor();

    public static synchronized void init(Context context, String ttid, String appVersion, LoginEnvType env,
            DefaultTaobaoAppProvider provider) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sPrefs = sContext.getSharedPreferences("login4android_session", Context.MODE_PRIVATE);
        AppInfo.getInstance().init(sContext);
        String sid = sPrefs.getString("sid", null);
        session = sid == null ? null : new LoginSession(sid, sPrefs.getString("userId", null), sPrefs.getString("nick", null),
                sPrefs.getString("token", null), sPrefs.getLong("expires", 0));
        Log.i(TAG, "init env " + env + ", site " + (provider == null ? 0 : provider.getSite()) + ", session " + (session != null));
    }

    public static boolean checkSessionValid() {
        LoginSession s = session;
        return s != null && s.getExpires() > System.currentTimeMillis();
    }

    /** The auto-login token; it outlives the session's sid. "" when there is none. */
    public static String getLoginToken() {
        return sPrefs == null ? "" : sPrefs.getString("token", "");
    }

    public static String getSid() {
        LoginSession s = session;
        return s == null ? null : s.getSid();
    }

    public static String getUserId() {
        LoginSession s = session;
        return s == null ? null : s.getUserId();
    }

    public static void login(boolean showUI) {
        login(showUI, null);
    }

    /**
     * A valid session answers at once; otherwise the auto-login token is tried, then (with showUI)
     * the login page opens ("pageLoginType" in params; this stand-in's only page is the SMS one).
     */
    public static void login(final boolean showUI, final Bundle params) {
        if (sContext == null) {
            throw new IllegalStateException("Login.init first");
        }
        LoginStatus.setLogining(true);
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (checkSessionValid()) {
                    end(LoginAction.NOTIFY_LOGIN_SUCCESS);
                    return;
                }
                String token = getLoginToken();
                if (!TextUtils.isEmpty(token)) {
                    LoginSession s = SignInService.loginByToken(token);
                    if (s != null) {
                        onLoggedIn(s);
                        return;
                    }
                    clear();
                }
                if (!showUI) {
                    end(LoginAction.NOTIFY_LOGIN_FAILED);
                    return;
                }
                LoginBroadcastHelper.sendLoginBroadcast(sContext, LoginAction.NOTIFY_USER_LOGIN);
                Intent intent = new Intent(sContext, AliUserLoginActivity.class)
                        .putExtra(AliUserLoginActivity.EXTRA_PAGE, AliUserLoginActivity.PAGE_SMS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (params != null) {
                    intent.putExtras(params);
                }
                sContext.startActivity(intent);
            }
        });
    }

    /** A QR login URL this sign-in service issued: https://passport.standin/qrlogin?token=... */
    public static boolean isQRLoginUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "passport.standin".equals(uri.getHost()) && "/qrlogin".equals(uri.getPath())
                && !TextUtils.isEmpty(uri.getQueryParameter("token"));
    }

    /** Opens the page that confirms, from this signed-in phone, the QR login of another device. */
    public static void qrLogin(Context context, String url) {
        context.startActivity(new Intent(context, AliUserLoginActivity.class)
                .putExtra(AliUserLoginActivity.EXTRA_PAGE, AliUserLoginActivity.PAGE_QR)
                .putExtra(AliUserLoginActivity.EXTRA_URL, url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void logout() {
        LoginSession s = session;
        SignInService.logout(s == null ? null : s.getSid(), getLoginToken());
        clear();
        if (sContext != null) {
            LoginBroadcastHelper.sendLoginBroadcast(sContext, LoginAction.NOTIFY_LOGOUT);
        }
    }

    /** The SDK's pages call this when the sign-in service gave a session. */
    public static void onLoggedIn(LoginSession s) {
        session = s;
        sPrefs.edit().putString("sid", s.getSid()).putString("userId", s.getUserId()).putString("nick", s.getNick())
                .putString("token", s.getLoginToken()).putLong("expires", s.getExpires()).apply();
        end(LoginAction.NOTIFY_LOGIN_SUCCESS);
    }

    /** Ends the login under way with its result broadcast (success, failure or cancel). */
    public static void end(LoginAction result) {
        LoginStatus.setLogining(false);
        LoginBroadcastHelper.sendLoginBroadcast(sContext, result);
    }

    private static void clear() {
        session = null;
        if (sPrefs != null) {
            sPrefs.edit().clear().apply();
        }
    }
}
