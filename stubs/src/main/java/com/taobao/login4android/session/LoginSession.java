// Stand-in for the login SDK's session: the sid the services know the user by, the user id and
// nick, the auto-login token and when the sid runs out.
package com.taobao.login4android.session;

public class LoginSession {
    private final String sid;
    private final String userId;
    private final String nick;
    private final String loginToken;
    private final long expires;

    public LoginSession(String sid, String userId, String nick, String loginToken, long expires) {
        this.sid = sid;
        this.userId = userId;
        this.nick = nick;
        this.loginToken = loginToken;
        this.expires = expires;
    }

    public String getSid() {
        return sid;
    }

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public long getExpires() {
        return expires;
    }

    /** Whether a fallback server issued the session while the main one was down; never here. */
    public boolean getSessionDisastergrd() {
        return false;
    }
}
