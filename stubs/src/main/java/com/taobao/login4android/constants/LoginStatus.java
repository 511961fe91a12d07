// Stand-in for the login SDK's status: whether a login is under way (from its start to its
// success, failure or cancel).
package com.taobao.login4android.constants;

public class LoginStatus {
    private static volatile boolean sLogining;

    public static boolean isLogining() {
        return sLogining;
    }

    public static void setLogining(boolean logining) {
        sLogining = logining;
    }
}
