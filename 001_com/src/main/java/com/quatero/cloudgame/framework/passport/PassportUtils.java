/*
 * Static facade over the passport service that QuateRoGameService looks up. Every call fetches the
 * CGPassportProtocol again and caches nothing, so a service registered later is used by the next
 * call. When the lookup yields null, the call is skipped and the method returns a neutral default
 * (false, empty string, 0 or null) instead of throwing.
 */
package com.quatero.cloudgame.framework.passport;

import android.content.Context;

import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.passport.CGPassportProtocol;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;

/**
 * @Description: Passport工具类
 */
public class PassportUtils {

    /**
     * Looks the service up on every call without caching. It can return null when no
     * implementation is registered, and every wrapper below guards against that.
     */
    public static CGPassportProtocol getCGPassportProtocol() {
        return QuateRoGameService.getService(CGPassportProtocol.class);
    }

    /**
     * 是否已经登录
     *
     * @return true, 表示已经登录，否则未登录
     */
    public static boolean isLogin() {
        // Defaults to false, so callers treat a missing passport service as logged out.
        boolean isLogin = false;
        CGPassportProtocol cgPassportProtocol = getCGPassportProtocol();
        if (validCGPassportProtocol(cgPassportProtocol)) {
            isLogin = cgPassportProtocol.isLogin();
        }
        return isLogin;
    }

    public static String getMixUserId() {
        // Returns an empty string, not null, when the service is absent. A null returned by the
        // service itself is passed through unchanged.
        String mixUserId = "";
        CGPassportProtocol cgPassportProtocol = getCGPassportProtocol();
        if (validCGPassportProtocol(cgPassportProtocol)) {
            mixUserId = cgPassportProtocol.getMixUserId();
        }
        return mixUserId;
    }

    public static String getUserId() {
        // Same fallback as the other String getters: empty string when no service is registered.
        String userId = "";
        CGPassportProtocol cgPassportProtocol = getCGPassportProtocol();
        if (validCGPassportProtocol(cgPassportProtocol)) {
            userId = cgPassportProtocol.getUserId();
        }
        return userId;
    }

    public static String getUserToken() {
        String userToken = "";
        CGPassportProtocol cgPassportProtocol = getCGPassportProtocol();
        if (validCGPassportProtocol(cgPassportProtocol)) {
            userToken = cgPassportProtocol.getUserToken();
        }
        return userToken;
    }

    public static boolean isVip() {
        // A missing service means not VIP.
        boolean isVip = false;
        CGPassportProtocol cgPassportProtocol = getCGPassportProtocol();
        if (validCGPassportProtocol(cgPassportProtocol)) {
            isVip = cgPassportProtocol.isVip();
        }
        return isVip;
    }

    /**
     * 退出登录
     */
    public static void logout() {
        CGPassportProtocol cgPassportProtocol = getCGPassportProtocol();
        // With no service the call is silently ignored, so callers get no signal that logout did
        // not happen.
        if (validCGPassportProtocol(cgPassportProtocol)) {
            cgPassportProtocol.logout();
        }
    }

    /**
     * 跳转到登录界面
     */
    public static void goLogin() {
        CGPassportProtocol cgPassportProtocol = getCGPassportProtocol();
        String s = "---zkh2 goLogin cgPassportProtocol=" + cgPassportProtocol;
        // When no service is registered, no login screen opens and nothing is reported.
        if (validCGPassportProtocol(cgPassportProtocol)) {
            cgPassportProtocol.goLogin();
        }
    }

    public static String getUserInfo() {
        String userInfo = "";
        CGPassportProtocol cgPassportProtocol = getCGPassportProtocol();
        if (validCGPassportProtocol(cgPassportProtocol)) {
            userInfo = cgPassportProtocol.getUserInfo();
        }

        return userInfo;
    }

    public static String getSessionId() {
        String sessionId = "";
        CGPassportProtocol cgPassportProtocol = getCGPassportProtocol();
        if (validCGPassportProtocol(cgPassportProtocol)) {
            sessionId = cgPassportProtocol.getSessionId();
        }

        return sessionId;
    }


    /**
     * Unlike the String getters, this returns null rather than an empty value when the service is
     * absent, so callers must check the result before using it. The context is forwarded as given.
     */
    public static IRemoteLogin getRemoteLogin(final Context cxt) {

        CGPassportProtocol cgPassportProtocol = getCGPassportProtocol();
        if (validCGPassportProtocol(cgPassportProtocol)) {
            return cgPassportProtocol.getRemoteLogin(cxt);
        }

        return null;
    }

    /** 账号初始化状态 */
    public static int getInitStatus() {

        // 0 is the fallback when no service exists, and callers cannot tell it apart from a real
        // status of 0 reported by the service.
        int stauts = 0;
        CGPassportProtocol cgPassportProtocol = getCGPassportProtocol();
        if (validCGPassportProtocol(cgPassportProtocol)) {
            stauts = cgPassportProtocol.getInitStatus();
        }

        return stauts;
    }

    public static String getTraceInfo() {
        String traceInfo = "";
        CGPassportProtocol cgPassportProtocol = getCGPassportProtocol();
        if (validCGPassportProtocol(cgPassportProtocol)) {
            traceInfo = cgPassportProtocol.getTraceInfo();
        }

        return traceInfo;
    }

    public static void setAccountInfo(String accountinfo) {
        CGPassportProtocol cgPassportProtocol = getCGPassportProtocol();
        // The string is forwarded unchanged when a service exists and is dropped otherwise.
        if (validCGPassportProtocol(cgPassportProtocol)) {
            cgPassportProtocol.setAccountInfo(accountinfo);
        }
    }

    public static void afterLoginError(){
        CGPassportProtocol cgPassportProtocol = getCGPassportProtocol();
        if (validCGPassportProtocol(cgPassportProtocol)) {
            cgPassportProtocol.afterLoginError();
        }
    }

    /** 二维码登录 */
    public static boolean isQRLoginUrl(String url){
        CGPassportProtocol cgPassportProtocol = getCGPassportProtocol();
        if (validCGPassportProtocol(cgPassportProtocol)) {
            return cgPassportProtocol.isQRLoginUrl(url);
        }
        // Without a service, no URL counts as a QR login URL.
        return false;
    }

    public static void goQRLogin(String trace){
        CGPassportProtocol cgPassportProtocol = getCGPassportProtocol();
        if (validCGPassportProtocol(cgPassportProtocol)) {
            cgPassportProtocol.goQRLogin(trace);
        }
    }


    /**
     * The one availability check shared by every wrapper, and it only tests for null.
     */
    private static boolean validCGPassportProtocol(CGPassportProtocol cgPassportProtocol) {
        return cgPassportProtocol != null;
    }


}
