// Stand-in for the MTOP SDK's login adapter contract, implemented by the app and set with
// RemoteLogin.setLoginImpl.
package com.taobao.tao.remotebusiness.login;

public interface IRemoteLogin {
    void login(onLoginListener listener, boolean showLoginUI);

    boolean isSessionValid();

    boolean isLogining();

    LoginContext getLoginContext();
}
