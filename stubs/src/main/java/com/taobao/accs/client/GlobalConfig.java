// Stand-in for the ACCS SDK's global switches (foreground service, channel reuse, cookies). The
// stand-in channel keeps one plain socket per client, so they change nothing; only the cookie
// field, which the app writes, stays.
package com.taobao.accs.client;

import android.content.Context;

public final class GlobalConfig {
    public static boolean enableCookie = true;

    private GlobalConfig() {
    }

    public static void setEnableForground(Context context, boolean enable) {
    }

    public static void setChannelReuse(boolean reuse, Object type) {
    }
}
