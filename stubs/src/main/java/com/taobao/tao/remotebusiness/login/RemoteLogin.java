// Stand-in for the MTOP SDK's login hook: the app sets its login adapter for an Mtop instance; a
// request of that instance with no registered session carries the adapter's session, a reply
// refusing the session is reported to it, and a needEcode request so refused asks it for a login.
package com.taobao.tao.remotebusiness.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import mtopsdk.mtop.intf.Mtop;

public final class RemoteLogin {
    private static final Map<String, IRemoteLogin> LOGINS = new ConcurrentHashMap<>();

    private RemoteLogin() {
    }

    public static void setLoginImpl(Mtop mtop, IRemoteLogin login) {
        LOGINS.put(mtop.getInstanceId(), login);
    }

    public static IRemoteLogin getLogin(Mtop mtop) {
        return LOGINS.get(mtop.getInstanceId());
    }
}
