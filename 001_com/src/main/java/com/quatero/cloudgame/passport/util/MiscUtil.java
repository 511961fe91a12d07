package com.quatero.cloudgame.passport.util;

import android.content.Context;

import com.ali.user.mobile.info.AppInfo;
import com.taobao.login4android.Login;

/**
 * Login SDK calls PassportManager makes around init and logout.
 */
public final class MiscUtil {

    private MiscUtil() {
    }

    /** Reads the device token (UMID) the login SDK made at its init; auto-login waits for it. */
    public static void getSecurityUMID(Context context) {
        Logger.d("Passport_Log", "umid=" + AppInfo.getInstance().getUmidToken());
    }

    /** Signs out of the login SDK, which then broadcasts its logout. */
    public static void logoutTaobao() {
        Login.logout();
    }
}
