// Stand-in for the MTOP SDK's login result listener, handed to the app's login adapter.
package com.taobao.tao.remotebusiness.login;

public interface onLoginListener {
    void onLoginSuccess();

    void onLoginFail();

    void onLoginCancel();
}
