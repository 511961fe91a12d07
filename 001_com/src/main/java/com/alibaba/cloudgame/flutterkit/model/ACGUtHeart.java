/*
 * Sends an "appLiveHeart" analytics hit on a repeating timer. Calling reportNewUt starts or
 * restarts the timer. After that, each handled message sends one hit and schedules the next
 * message, so hits keep coming every HEART_INTERVAL milliseconds.
 */
package com.alibaba.cloudgame.flutterkit.model;

import android.os.Handler;
import android.os.Message;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 主要为了点亮设备的心跳埋点
 */
public class ACGUtHeart {

    /**
     * 60 * 1000 * 0.08 = 4800, so the heartbeat fires every 4.8 seconds.
     */
    private final static int HEART_INTERVAL = (int) (60 * 1000 * 0.08d);

    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton, and
     * messages are handled on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            reportAppLive();
            mHandler.sendEmptyMessageDelayed(0, ACGUtHeart.HEART_INTERVAL);
        }
    };

    private static class SingletonHandler {
        private final static ACGUtHeart instance = new ACGUtHeart();
    }

    public static ACGUtHeart getInstance() {
        return ACGUtHeart.SingletonHandler.instance;
    }

    /**
     * Dropping all pending messages first keeps a single timer chain alive, so repeated calls
     * reset the countdown instead of adding extra heartbeats.
     */
    public void reportNewUt() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(0, HEART_INTERVAL);
    }



    private static void reportAppLive(){
        try {
            // Each hit carries a fixed spm value and the device's current wall-clock time in
            // milliseconds.
            Map<String, String> customArg = new HashMap<>();
            customArg.put("spm","0.0.app.live");
            customArg.put("localTime",Long.toString(System.currentTimeMillis()));
            UTOriginalCustomHitBuilder uTOriginalCustomHitBuilder = new UTOriginalCustomHitBuilder("appLiveHeart", 19999, "appLiveHeart", null, null, customArg);
            UTAnalytics.getInstance().getDefaultTracker().send(uTOriginalCustomHitBuilder.build());
        }catch (Exception e){
            String error = "reportAppLive Exception:"+e;
        }
    }
}
