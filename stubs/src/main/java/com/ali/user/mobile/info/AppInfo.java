// Stand-in for the ali-user SDK's app info: the device token (UMID) the sign-in service knows
// this install by; made once at the login SDK's init and kept in its preferences.
package com.ali.user.mobile.info;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();
    private volatile String umidToken = "";

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("aliuser_appinfo", Context.MODE_PRIVATE);
        String token = prefs.getString("umid", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("umid", token).apply();
        }
        umidToken = token;
    }

    public String getUmidToken() {
        return umidToken;
    }
}
