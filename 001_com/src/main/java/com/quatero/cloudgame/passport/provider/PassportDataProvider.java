/*
 * Configures the passport SDK's default app provider: not the host app, site 47, auth service on,
 * and no remembered history accounts.
 */
package com.quatero.cloudgame.passport.provider;

import com.taobao.login4android.login.DefaultTaobaoAppProvider;

public class PassportDataProvider extends DefaultTaobaoAppProvider {

    public static final int PASSPORT_SITE = 47;

    public PassportDataProvider() {
        isTaobaoApp = false;
        site = PASSPORT_SITE;
        enableAuthService = true;
        maxHistoryAccount = 0;
    }

}
