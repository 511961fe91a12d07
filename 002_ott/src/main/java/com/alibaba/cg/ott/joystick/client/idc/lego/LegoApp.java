/*
 * Static entry point that keeps a LegoCfg and drives the bundle manager: init creates a fresh
 * manager and loads its bundles, and freeIf unloads and discards it and drops the config.
 */
package com.alibaba.cg.ott.joystick.client.idc.lego;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.alibaba.cg.ott.joystick.commonutil.LogEx;

public class LegoApp {
    private static LegoCfg mCfg;
    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class.
     */
    private static Handler mHandler = new Handler();

    public static void init(final LegoCfg cfg){
        LogEx.i("", "hit");

        LegoApp.mCfg = cfg;
        LegoBundleMgr.createInst();
        LegoBundleMgr.getInst().load();
    }

    public static void freeIf(){
        LogEx.i("", "hit");

        if(LegoBundleMgr.haveInst()){
            LegoBundleMgr.getInst().unload();
            LegoBundleMgr.freeInstIf();
        }

        LegoApp.mCfg = null;
    }

    @NonNull
    public static Context ctx(){
        // Throws NullPointerException before init or after freeIf, because the config is null
        // then.
        return LegoApp.mCfg.ctx();
    }

    public static Handler handler(){
        return LegoApp.mHandler;
    }
}
