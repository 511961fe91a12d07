/*
 * Lazily created singleton that stores an application Context in JoystickClientContexttUtil and
 * starts LegoApp with a TVH_SERVER_VER setting taken from the app's version name. The static
 * s_mInited flag makes LegoApp setup happen once per process. Setup only happens when init is
 * called on the main thread; calls from other threads only store the context.
 */
package com.alibaba.cg.ott.joystick.client;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.cg.ott.joystick.client.idc.lego.LegoApp;
import com.alibaba.cg.ott.joystick.client.idc.lego.LegoCfg;
import com.alibaba.cg.ott.joystick.commonutil.JoystickUtil;
import com.alibaba.cg.ott.joystick.commonutil.ThreadUtil;
import com.alibaba.cg.ott.joystick.utils.JoystickClientContexttUtil;

public class OTTConnectEntry {

    /**
     * Set before preInit runs, so a later main-thread init call skips LegoApp setup; nothing shown
     * resets it.
     */
    private static boolean s_mInited = false;

    private static class SingletonHolder {
        static OTTConnectEntry instance = new OTTConnectEntry();
    }

    private OTTConnectEntry() {}

    public static OTTConnectEntry getInstance() {
        return SingletonHolder.instance;
    }

    private void preInit() {
        if (ThreadUtil.isMainThread()) {
            Log.e("===================", "OTTConnectEntryOTTConnectEntryOTTConnectEntryOTTConnectEntry");
            // The stored context must be an Application, because it is cast before being passed to
            // LegoCfg.
            LegoApp.init(new LegoCfg().setCtx((Application) JoystickClientContexttUtil.getContext())
                    .setAppCfg("TVH_SERVER_VER", String.valueOf(JoystickUtil.getVersionName(JoystickClientContexttUtil.getContext()))));
        }
    }


    public void init(Context ctx) {
        if (JoystickClientContexttUtil.getContext() == null) {
            // Only the first context is kept; later init calls do not replace it.
            JoystickClientContexttUtil.setContext(ctx);
        }
        if (ThreadUtil.isMainThread() && !s_mInited) {
            s_mInited = true;
            preInit();
        }
    }
    public static boolean isInited() {
        return s_mInited;
    }
}
