// Stand-in for the device evaluator: scores the device from 0 to 100 by its cores (up to 40 points,
// 5 a core), its memory (up to 40, 10 a GiB) and its screen (up to 20, 10 a million pixels), and
// tells the listener the level (0 high from 80, 1 middle from 50, 2 low) and the score on the handler.
package com.ali.alihadeviceevaluator;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

public class AliHardwareInitializer {
    private Application mContext;
    private Handler mHandler;
    private HardwareListener mListener;

    public interface HardwareListener {
        void onDeviceLevelChanged(int level, float score);
    }

    public AliHardwareInitializer setAppContext(Application context) {
        mContext = context;
        return this;
    }

    public AliHardwareInitializer setHandler(Handler handler) {
        mHandler = handler;
        return this;
    }

    public AliHardwareInitializer setLevelChangedListener(HardwareListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        final float score = evaluate(mContext);
        final int level = score >= 80 ? 0 : score >= 50 ? 1 : 2;
        Log.i("DeviceEvaluator", "device level=" + level + " score=" + score);
        if (mListener == null) {
            return;
        }
        Runnable tell = () -> mListener.onDeviceLevelChanged(level, score);
        if (mHandler != null) {
            mHandler.post(tell);
        } else {
            tell.run();
        }
    }

    public static float evaluate(Context context) {
        float score = Math.min(40, 5 * Runtime.getRuntime().availableProcessors());
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memory);
                score += Math.min(40f, 10f * memory.totalMem / (1 << 30));
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            score += Math.min(20f, 10f * dm.widthPixels * dm.heightPixels / 1_000_000f);
        }
        return score;
    }
}
