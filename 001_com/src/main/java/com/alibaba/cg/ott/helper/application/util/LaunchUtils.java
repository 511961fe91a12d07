/*
 * Decides whether the privacy prompt should be shown, caching the answer in a static tri-state int
 * backed by the "UserPrivacy" shared preferences, and writes tagged log lines.
 */
package com.alibaba.cg.ott.helper.application.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.widget.XUtils;

public class LaunchUtils {
    /**
     * -1 means not yet read, 1 means show, 0 means do not show.
     */
    private static int isShouldUserPrivacy = -1;
    private static final String IS_SHOULD_USER_PRIVACY = "isShouldUserPrivacy";

    public LaunchUtils() {
    }

    public static void setIsShouldUserPrivacy(boolean isShouldUserPrivacy) {
        LaunchUtils.isShouldUserPrivacy = isShouldUserPrivacy ? 1 : 0;
    }

    public static boolean needShowPrivacy(Context context) {
        // Only while the cache is -1 is the stored flag read and kept; after that, storage is
        // skipped and only setIsShouldUserPrivacy changes the answer.
        return isShouldUserPrivacy == -1 ? (isShouldUserPrivacy = getLocalUserPrivacyTag(context)) == 1 : isShouldUserPrivacy == 1;
    }

    private static int getLocalUserPrivacyTag(@NonNull Context context) {
        boolean is = true;
        try {
            SharedPreferences sp = context.getSharedPreferences("UserPrivacy", Context.MODE_PRIVATE);
            is = sp.getBoolean("isShouldUserPrivacy", true);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return is ? 1 : 0;
    }

    /**
     * Only persists the flag; the value cached for needShowPrivacy is left unchanged.
     */
    public static void saveLocalUserPrivacy(@NonNull Context context, boolean isShouldUserPrivacy) {
        SharedPreferences privacyPref = context.getSharedPreferences("UserPrivacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = privacyPref.edit();
        editor.putBoolean("isShouldUserPrivacy", isShouldUserPrivacy);
        editor.apply();
    }

    public static void ouXianLog(Context context, String tag, String name, String txt) {
        TLogUtil.iLog(tag, name, "lookKaiOuXian_" + txt + " mT=" + XUtils.isMainProcess(context));
    }
}
