// Stand-in for the MTOP SDK's session as the login adapter reports it.
package com.taobao.tao.remotebusiness.login;

public class LoginContext {
    public String sid;
    public String userId;
    public String nickname;
}
