// Stand-in for the login SDK's broadcast actions; each broadcast's action is one of these names.
package com.taobao.login4android.broadcast;

public enum LoginAction {
    NOTIFY_USER_LOGIN,
    NOTIFY_LOGIN_SUCCESS,
    NOTIFY_LOGIN_CANCEL,
    NOTIFY_LOGIN_FAILED,
    NOTIFY_LOGOUT,
    NOTIFY_REGISTER_SUCCESS,
    NOTIFY_REGISTER_CANCEL,
    NOTIFY_BIND_MOBILE_SUCCESS,
    NOTIFY_CHANGE_MOBILE_SUCCESS,
    NOTIFY_CHANGE_PASSWORD_SUCCESS,
    BIND_ALIPAY_SUCCESS,
    BIND_ALIPAY_FAILED
}
