/*
 * Holds the app's bundles in a process-wide singleton, keyed by name in a map and recorded in load
 * order in a list. load creates five bundles in a fixed sequence, calling onBundleCreate on each
 * at once, then starts them all in that order. unload stops every bundle in reverse order before
 * destroying and removing each, again in reverse. Both loops look bundles up by the names in the
 * list, so the list and the map must stay in step.
 */
package com.alibaba.cg.ott.joystick.client.idc.lego;

import com.alibaba.cg.ott.joystick.client.devmgr.api.DevmgrApiBu;
import com.alibaba.cg.ott.joystick.client.devmgr.biz.DevmgrBizBu;
import com.alibaba.cg.ott.joystick.client.idc.UtilsBu;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcApiBu;
import com.alibaba.cg.ott.joystick.client.idc.biz.IdcBizBu;
import com.alibaba.cg.ott.joystick.commonutil.LogEx;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * load bundles in order
 * unload bundles reversely
 */
public class LegoBundleMgr {
    public static final String UTILSBU = "UtilsBu";

    public static final String IDCBIZBU = "IdcBizBu";

    public static final String IDCAPIBU = "IdcApiBu";

    public static final String DEVMGRBIZBU = "DevmgrBizBu";

    public static final String DEVMGRAPIBU = "DevmgrApiBu";

    private static LegoBundleMgr mInst;

    private HashMap<String, LegoBundle> mBundles = new HashMap<>();

    private LinkedList<String> mBundleClsList = new LinkedList<>();

    /**
     * Replaces any current instance without unloading it, so bundles held by the old one are never
     * stopped or destroyed.
     */
    public static void createInst() {
        LegoBundleMgr.mInst = new LegoBundleMgr();
    }

    /**
     * The static field is cleared before closeObj runs, so haveInst reports false during teardown.
     */
    public static void freeInstIf() {
        if (LegoBundleMgr.mInst != null) {
            final LegoBundleMgr inst = LegoBundleMgr.mInst;
            LegoBundleMgr.mInst = null;
            inst.closeObj();
        }
    }

    /**
     * Lazily creates an empty manager, so a call before createInst gets one with no bundles and
     * getBundle returns null.
     */
    public static LegoBundleMgr getInst(){
        if(mInst == null){
            mInst = new LegoBundleMgr();
        }
        return mInst;
    }

    public static boolean haveInst(){
        return LegoBundleMgr.mInst != null;
    }

    private LegoBundleMgr() {
        LogEx.i(tag(), "hit");
    }

    /**
     * Each bundle goes into the map before its onBundleCreate runs, so during creation getBundle
     * finds it and every bundle before it, but none after.
     */
    public void load(){
        LegoBundle utilsBu = new UtilsBu();
        mBundles.put(UTILSBU, utilsBu);
        mBundleClsList.add(UTILSBU);
        utilsBu.onBundleCreate();

        LegoBundle idcBizBu = new IdcBizBu();
        mBundles.put(IDCBIZBU, idcBizBu);
        mBundleClsList.add(IDCBIZBU);
        idcBizBu.onBundleCreate();

        LegoBundle idcApiBu = new IdcApiBu();
        mBundles.put(IDCAPIBU, idcApiBu);
        mBundleClsList.add(IDCAPIBU);
        idcApiBu.onBundleCreate();

        LegoBundle devmgrBizBu = new DevmgrBizBu();
        mBundles.put(DEVMGRBIZBU, devmgrBizBu);
        mBundleClsList.add(DEVMGRBIZBU);
        devmgrBizBu.onBundleCreate();

        LegoBundle devmgrApiBu = new DevmgrApiBu();
        mBundles.put(DEVMGRAPIBU, devmgrApiBu);
        mBundleClsList.add(DEVMGRAPIBU);
        devmgrApiBu.onBundleCreate();

        // Starting waits until all five are created, so onBundleStart can rely on every bundle
        // existing.
        for(String bucls : mBundleClsList){
            LegoBundle bu = mBundles.get(bucls);
            bu.onBundleStart();
        }
    }

    public void unload(){
        if(!mBundleClsList.isEmpty()){
            // A snapshot array keeps the reverse walks independent of the removals made below.
            Object[] bunames = mBundleClsList.toArray();

            // The stop pass finishes for all bundles before any is destroyed, so onBundleStop can
            // still reach the others.
            for(int ii = bunames.length - 1; ii >= 0; --ii){
                String buname = (String) bunames[ii];

                LegoBundle bu = mBundles.get(buname);
                bu.onBundleStop();
            }

            for(int ii = bunames.length - 1; ii >= 0; --ii){
                String bucls = (String) bunames[ii];
                LogEx.d(tag(), "unload bundle: " + bucls);
                LegoBundle bundle = mBundles.get(bucls);
                bundle.onBundleDestroy();
                mBundles.remove(bucls);
                LogEx.d(tag(), "bundle destroyed: " + bucls);
            }

            // Clearing the list makes a second unload do nothing.
            mBundleClsList.clear();
        }
    }

    private void closeObj(){
    }

    private String tag(){
        return "LegoBundleMgr";
    }

    public LegoBundle getBundle(String buname){
        return mBundles.get(buname);
    }
}
