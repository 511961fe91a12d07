/*
 * Sends one custom analytics event through the UT tracker, after adding optional spm, game status
 * and error code fields and a timestamp to the key-value map.
 */
package com.alibaba.cg.ott.helper.application.middle.ut;

import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class CGUTAdapter {

    public static void doReport(String spm, String page, String gameStatus, String errorCode, String arg1, String arg2, Map<String, String> kvMap) {

        try {
            // A null map is replaced with a new one. A non-null map belongs to the caller and is
            // changed in place by the puts below.
            if (null == kvMap) {
                kvMap = new HashMap<>();
            }
            // Empty or null values are skipped, so they never overwrite keys the caller already
            // set.
            if (!TextUtils.isEmpty(spm)) kvMap.put("spm", spm);
            if (!TextUtils.isEmpty(gameStatus)) kvMap.put("gamestatus", gameStatus);
            if (!TextUtils.isEmpty(errorCode)) kvMap.put("error_code", errorCode);
            // localTime is always written and overwrites any value the caller supplied.
            kvMap.put("localTime", Long.toString(System.currentTimeMillis()));

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(page, 19999,
                    page,
                    arg1,
                    arg2,
                    kvMap);
            // Any failure while building or sending is swallowed, so reporting never throws to the
            // caller.
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception e) {

        }

    }
}
