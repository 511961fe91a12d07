/*
 * Fluent settings holder for the application context, environment, an id string, per-module
 * statuses and string settings. Setters return this for chaining, and the package-private getters
 * are read inside the lego package, as LegoApp.ctx does.
 */
package com.alibaba.cg.ott.joystick.client.idc.lego;

import android.app.Application;
import android.content.Context;

import com.alibaba.cg.ott.joystick.commonutil.LogEx;

import java.util.HashMap;
import java.util.Map;

public class LegoCfg {
    private Application mCtx;

    private String mTtid;

    private LegoAppDef.LegoAppEnv mEnv;

    private Map<String, LegoAppDef.LegoModStat> mModuleStats = new HashMap<>();

    private Map<String, String> mCfgs = new HashMap<>();

    private String tag(){
        return LogEx.tag(this);
    }

    public LegoCfg setCtx(Application ctx){
        LogEx.i(tag(), "hit");
        this.mCtx = ctx;
        return this;
    }

    public LegoCfg setEnv(LegoAppDef.LegoAppEnv env){
        LogEx.i(tag(), "env: " + env);

        this.mEnv = env;
        return this;
    }

    public LegoCfg setTtid(String ttid){
        LogEx.i(tag(), "ttid: " + ttid);

        this.mTtid = ttid;
        return this;
    }

    /**
     * A repeated name replaces the earlier status.
     */
    public LegoCfg setMstat(String name, LegoAppDef.LegoModStat stat){
        mModuleStats.put(name, stat);
        return this;
    }

    public LegoCfg setAppCfg(String key, String val){
        mCfgs.put(key, val);
        return this;
    }

    Context ctx(){
        return this.mCtx;
    }

    LegoAppDef.LegoAppEnv env(){
        return this.mEnv;
    }

    String ttid(){
        return this.mTtid;
    }

    /**
     * Returns null for a name that was never set.
     */
    LegoAppDef.LegoModStat mstat(String name){
        return this.mModuleStats.get(name);
    }

    <T> T cfg(String key, Class<T> cls){
        // Values are Strings, so the cast works only for String or a supertype such as
        // CharSequence or Object, and any other class throws ClassCastException; a missing key
        // yields null.
        return cls.cast(this.mCfgs.get(key));
    }
}
