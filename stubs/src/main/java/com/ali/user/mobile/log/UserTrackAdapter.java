// Stand-in for the ali-user SDK's tracking: passes page names and control clicks to UT.
package com.ali.user.mobile.log;

import android.app.Activity;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UserTrackAdapter {

    public static void sendControlUT(String page, String control) {
        sendControlUT(page, control, null, null, null);
    }

    public static void sendControlUT(String page, String control, String arg2, String arg3, Map<String, String> properties) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, control);
        builder.setProperty(UTHitBuilders.FIELD_ARG2, arg2);
        builder.setProperty(UTHitBuilders.FIELD_ARG3, arg3);
        builder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void updatePageName(Activity activity, String pageName, Map<String, String> properties) {
        if (activity == null) {
            return;
        }
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, pageName);
        if (properties != null) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, properties);
        }
    }
}
