// Stand-in for the ACCS SDK's global switches (foreground service, channel reuse, cookies). The
// stand-in channel keeps one plain socket per client, so they are kept only.
package com.taobao.accs.client;

import android.content.Context;

public final class GlobalConfig {
    public static boolean enableCookie = true;
    private static boolean sEnableForeground;
    private static boolean sChannelReuse;

    private GlobalConfig() {
    }

    public static void setEnableForground(Context context, boolean enable) {
        sEnableForeground = enable;
    }

    public static void setChannelReuse(boolean reuse, Object type) {
        sChannelReuse = reuse;
    }
}
