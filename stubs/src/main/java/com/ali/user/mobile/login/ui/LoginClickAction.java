// Stand-in for the ali-user SDK's login page actions.
package com.ali.user.mobile.login.ui;

public class LoginClickAction {
    public static final int ACTION_SEND_SMS = 1;
    public static final int ACTION_LOGIN = 2;
}
