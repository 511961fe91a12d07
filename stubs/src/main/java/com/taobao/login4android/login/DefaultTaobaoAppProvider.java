// Stand-in for the login SDK's app settings, which an app subclasses: whether it is the shopping
// app itself, the account site, whether the auth service is on, and how many earlier accounts the
// login page offers (the stand-in's page offers none).
package com.taobao.login4android.login;

public class DefaultTaobaoAppProvider {
    protected boolean isTaobaoApp = true;
    protected int site;
    protected boolean enableAuthService;
    protected int maxHistoryAccount;

    public int getSite() {
        return site;
    }
}
