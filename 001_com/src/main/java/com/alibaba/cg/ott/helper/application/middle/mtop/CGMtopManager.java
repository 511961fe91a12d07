/*
 * Holds one lazily created Mtop instance under the "INNER" name for the whole process.
 * getMtopInstance initializes it on the first call, with context, version, ttid and utdid taken
 * from ContextUtil and XUtils. initImpl writes the app key, version and enable flags to
 * MtopSetting under that name, then creates the instance with the ttid and utdid and sets
 * sHasInit.
 */
package com.alibaba.cg.ott.helper.application.middle.mtop;

import android.content.Context;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.XEnv;
import com.quatero.cloudgame.widget.XUtils;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

public class CGMtopManager {
    public static transient volatile IpChange $ipChange;
    private static final String MTOP_INSTANCE = "INNER";
    private static boolean sHasInit;
    private static Mtop sMtopInstance;

    /**
     * Locked on the class, so concurrent first calls through this method run initImpl once; later
     * calls return the stored instance.
     */
    public static synchronized Mtop getMtopInstance() {
        synchronized (CGMtopManager.class) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                if (!sHasInit) {
                    initImpl(ContextUtil.getContext(), XUtils.getVersionName(ContextUtil.getContext()), XUtils.getTTID(ContextUtil.getContext()), XUtils.getUtdid());
                }
                return sMtopInstance;
            }
            return (Mtop) ipChange.ipc$dispatch("getMtopInstance.()Lmtopsdk/mtop/intf/Mtop;", new Object[0]);
        }
    }

    /**
     * Public and unguarded: each direct call rewrites the settings and replaces sMtopInstance, and
     * sHasInit is set only after creation succeeds, so if creation throws, the next
     * getMtopInstance call tries again.
     */
    public static void initImpl(Context context, String versionName, String ttid, String utdid) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Log.e("MtopManager", "version:" + versionName + "   ttid:" + ttid + "   utdid:" + utdid);
            MtopSetting.setAppKey(MTOP_INSTANCE, XEnv.getAppkey());
            MtopSetting.setAppVersion(MTOP_INSTANCE, versionName);
            MtopSetting.setAppKeyIndex(MTOP_INSTANCE, 0, 2);
            MtopSetting.setEnableProperty(MTOP_INSTANCE, "ENABLE_NEW_DEVICE_ID", false);
            MtopSetting.setEnableProperty(MTOP_INSTANCE, "ENABLE_NOTIFY_SESSION_RET", true);
            MtopSetting.setMtopDomain(MTOP_INSTANCE, "online.example", "pre.example", "daily.example");
            sMtopInstance = Mtop.instance(MTOP_INSTANCE, context, ttid).registerTtid(ttid).registerUtdid(utdid);
            sHasInit = true;
            return;
        }
        ipChange.ipc$dispatch("initImpl.(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{context, versionName, ttid, utdid});
    }
}
