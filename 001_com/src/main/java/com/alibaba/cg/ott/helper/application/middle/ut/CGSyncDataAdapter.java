package com.alibaba.cg.ott.helper.application.middle.ut;

import com.quatero.cloudgame.service.monitor.CGSyncDataProtocol;
import com.ut.mini.UTAnalytics;

import java.util.Map;

/**
 * Keeps the data that Flutter syncs (monitor channel "syncData") as global properties of the
 * default UT tracker, so every later event carries it. Values arrive as Dart sends them and are
 * stored as text; null keys and values are skipped.
 */
public class CGSyncDataAdapter implements CGSyncDataProtocol {

    @Override
    public void syncData(Map<String, String> data) {
        if (data == null) {
            return;
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                UTAnalytics.getInstance().getDefaultTracker()
                        .setGlobalProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
    }
}
