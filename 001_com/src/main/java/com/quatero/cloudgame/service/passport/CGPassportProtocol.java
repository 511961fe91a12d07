/*
 * Account service contract holding broadcast action names for login, logout, freeze, password,
 * mobile and third-party binding events, numeric init-status codes, and methods for user identity,
 * session, token, VIP state, the login and logout flow, QR login and account info.
 */
package com.quatero.cloudgame.service.passport;

import android.content.Context;

import com.taobao.tao.remotebusiness.login.IRemoteLogin;

public interface CGPassportProtocol {
    /**
     * ACG-prefixed actions are plain strings, so senders and receivers must use exactly these
     * values to match.
     */
    String ACTION_USER_LOGIN = "ACGUserLoginSuccessNotification"; //用户登录
    String ACTION_PASSPORT_LOGIN_SUCCESS = "ACGUserPassportLoginSuccess"; //用户真正意义上登录成功
    String ACTION_USER_LOGOUT = "ACGUserLogoutNotification"; //用户登出
    String ACTION_USER_NEED_LOGIN = "ACGUserNeedLogin"; //用户需要登录
    String ACTION_USER_UPDATE_INFO_FOR_FLUTTER = "ACGUserLoginUpdateNotification"; //用户更新基本信息
    String ACTION_USER_FREEZE_ACCOUNT = "ACGUserFreezeAccount"; //冻结屏的广播
    String ACTION_USER_LOGIN_FAIL= "ACGUserLoginFail";

    /**
     * Status values returned by getInitStatus: 0 not started, 1 in progress, 2 needs login, 3
     * logged in, 5 passport login. Code 4 is the login-failure value declared below, so
     * declaration order does not follow numeric order.
     */
    int PASSPORT_INIT_STATUS_NOT_START = 0;
    int PASSPORT_INIT_STATUS_IN_PROGRESS = 1;
    int PASSPORT_INIT_STATUS_NEED_LOGIN = 2;
    int PASSPORT_INIT_STATUS_IS_LOGIN = 3;
    int PASSPORT_INIT_STATUS_PASSPORT_LOGIN = 5;

    int PASSPORT_INIT_LOGIN_FAIL = 4;

    /**
     * A second set of lowercase passport_ action strings, separate from the ACG-prefixed ones
     * above.
     */
    String ACTION_LOGIN_START = "passport_login_start"; // 登录开始
    String ACTION_LOGIN_CANCEL = "passport_login_cancel"; // 取消登录
    String ACTION_CHANGE_PASSWORD_SUCCESS = "passport_change_password_sucess"; // 修改密码成功
    String ACTION_CHANGE_MOBILE_SUCCESS = "passport_change_mobile_sucess"; // 修改手机号成功
    String ACTION_BIND_MOBILE_SUCCESS = "passport_bind_mobile_sucess";
    String ACTION_BIND_SNS_SUCCESS = "passport_bind_sns_sucess"; //绑定第三方账号成功
    String ACTION_BIND_SNS_FAILD = "passport_bind_sns_fail"; //绑定第三方账号失败
    String ACTION_UNBIND_SNS_FAIL = "passport_unbind_sns_fail"; //解绑定第三方账号失败
    String ACTION_EXPIRE_LOGOUT = "passport_expire_logout"; // mtop token 过期登出
    String ACTION_UNBIND_SNS_SUCCESS = "passport_unbind_unbind_sucess"; //解绑定第三方账号成功

    /**
     * Identity accessors return strings; nothing here states their value when no user is logged
     * in.
     */
    String getUserId();

    String getSessionId();

    String getTraceInfo();

    String getUserInfo();

    IRemoteLogin getRemoteLogin(Context context);

    boolean isLogin();

    boolean isVip();

    void goLogin();

    void logout();

    /**
     * Takes a Context for setup; getInitStatus reports progress using the codes above.
     */
    void init(Context context);

    String getUserToken();

    void afterLoginError();

    int getInitStatus();

    /**
     * isQRLoginUrl tests a URL string, and goQRLogin takes a URL to start QR login.
     */
    boolean isQRLoginUrl(String url);

    void goQRLogin(String url);

    void setAccountInfo(String accountInfo);

    String getMixUserId();

    /**
     * Nested callback that receives a single action string.
     */
    interface CGPassportCallback {
        void onLogActionCallBack(String action);
    }
}
