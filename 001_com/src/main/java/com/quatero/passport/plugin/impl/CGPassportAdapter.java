/*
 * Implements CGPassportProtocol by forwarding each call to the PassportManager singleton. The
 * adapter holds no state of its own, so every answer reflects the manager's current state. Some
 * methods map to differently named manager calls: getUserToken uses getToken, and getInitStatus
 * uses getInitState. getRemoteLogin is the one method that does not go through the manager; it
 * builds a LoginImpl from the given context.
 */
package com.quatero.passport.plugin.impl;

import android.content.Context;

import com.quatero.cloudgame.passport.PassportManager;
import com.quatero.cloudgame.passport.mtop.LoginImpl;
import com.quatero.cloudgame.service.passport.CGPassportProtocol;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;

public class CGPassportAdapter implements CGPassportProtocol {
    
    @Override
    public void init(Context context) {
        // The context argument is not passed on, because the manager's init takes no arguments.
        PassportManager.getInstance().init();
    }
    
    @Override
    public boolean isLogin() {
        return PassportManager.getInstance().isLogin();
    }
    
    @Override
    public String getMixUserId() {
        return PassportManager.getInstance().getMixUserId();
    }
    
    @Override
    public String getUserId() {
        return PassportManager.getInstance().getUserId();
    }
    
    @Override
    public boolean isVip() {
        return PassportManager.getInstance().isVip();
    }
    
    @Override
    public String getUserToken() {
        return PassportManager.getInstance().getToken();
    }
    
    @Override
    public void logout() {
        PassportManager.getInstance().logout();
    }
    
    @Override
    public void goLogin() {
        PassportManager.getInstance().goLogin();
    }
    
    @Override
    public String getUserInfo() {
        return PassportManager.getInstance().getUserInfo();
    }
    
    @Override
    public String getSessionId() {
        return PassportManager.getInstance().getSessionId();
    }
    
    @Override
    public IRemoteLogin getRemoteLogin(Context ctx) {
        // A new LoginImpl is created on every call, not cached, so each caller gets its own
        // instance bound to the context it passes.
        return new LoginImpl(ctx);
    }
    
    @Override
    public int getInitStatus() {
        return PassportManager.getInstance().getInitState();
    }
    
    @Override
    public String getTraceInfo() {
        return PassportManager.getInstance().getTraceInfo();
    }
    
    @Override
    public void setAccountInfo(String info) {
        PassportManager.getInstance().setAccountInfo(info);
    }
    
    @Override
    public void afterLoginError() {
        PassportManager.getInstance().afterLoginError();
    }
    
    @Override
    public boolean isQRLoginUrl(String url) {
        return PassportManager.getInstance().isQRLoginUrl(url);
    }
    
    @Override
    public void goQRLogin(String url) {
        PassportManager.getInstance().goQRLogin(url);
    }
}
