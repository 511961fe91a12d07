/*
 * Bundle base that lets subclasses find another loaded bundle by name through the LegoBundleMgr
 * singleton, getting null if absent.
 */
package com.alibaba.cg.ott.joystick.client.idc.lego;

public abstract class LegoApiBundle extends LegoBundle{
    protected static LegoBundle getLegoBundle(final String bundlename) {
        return LegoBundleMgr.getInst().getBundle(bundlename);
    }

    private String tag(){
        return "LegoApiBundle";
    }
}
