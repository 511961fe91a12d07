/*
 * Lifecycle base: LegoBundleMgr calls onBundleCreate, then onBundleStart once all exist; on
 * unload, onBundleStop before onBundleDestroy.
 */
package com.alibaba.cg.ott.joystick.client.idc.lego;

import com.alibaba.cg.ott.joystick.commonutil.LogEx;

public abstract class LegoBundle {
    protected void onBundleStart(){}

    protected void onBundleStop(){}

    protected abstract void onBundleCreate();

    protected abstract void onBundleDestroy();

    private String tag(){
        return LogEx.tag(LegoBundle.this);
    }
}
