// Stand-in for the REST reporting SDK's sender, which the crash and APM SDKs report through. It logs
// the app's identity from init; the stand-ins here write their reports to the Android log themselves.
package com.alibaba.motu.tbrest;

import android.content.Context;
import android.util.Log;

public class SendService {
    private static final SendService sInstance = new SendService();

    public static SendService getInstance() {
        return sInstance;
    }

    public void init(Context context, String appId, String appKey, String appVersion, String channel, String userNick) {
        Log.i("tbrest", "init appId=" + appId + " appKey=" + appKey + " appVersion=" + appVersion
                + " channel=" + channel + " userNick=" + userNick);
    }

    public void initBackGround(Context context) {
        Log.i("tbrest", "background sending on");
    }
}
