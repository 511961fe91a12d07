/*
 * Holds the selected runtime environment as an index (0, 1 or 2, with -1 meaning not loaded yet)
 * and maps that index to an app key and to server host names. init loads the index from the stored
 * "env_android" preference through StorageTools. The other methods read the static sEnv directly,
 * so a stored choice only takes effect once init has run. App keys and extra data come by index or
 * name from the SecurityGuardManager static data store, with "-1" or "" returned when that
 * component is unavailable.
 */
package com.quatero.cloudgame.widget;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class XEnv {
    public static final String APP_SCHEME = "otthelper";
    private static String sAppKey = "";
    public static final String MTOP_ONLINE = "acs-m.mtop.example";
    public static final String MTOP_PRE = "acs-m.wapa.mtop.example";
    public static final String MTOP_DAILY = "acs.waptest.mtop.example";
    /**
     * Public and mutable; -1 is the not-loaded marker that init and getEnv check.
     */
    public static int sEnv = -1;

    public static void init(Context context) {
        // Only the first call reads storage; once the index is set, later calls keep the in-memory
        // value even if the preference changes.
        if (sEnv == -1) {
            sEnv = StorageTools.getPreferenceInt(context, "env_android", 0);
        }
    }

    /**
     * If init has not run yet, this pins the index to 0 without reading storage, and after that
     * init no longer loads the stored value.
     */
    public static int getEnv() {
        if (sEnv == -1) {
            sEnv = 0;
        }
        return sEnv;
    }

    /**
     * Only a non-empty key is reused; an empty result from the store leaves sAppKey empty, so the
     * next call queries the store again.
     */
    public static String getAppkey() {
        if (!TextUtils.isEmpty(sAppKey)) {
            return sAppKey;
        }
        int env = sEnv;
        // unknown environments fall back to index 0
        if (env != 2 && env != 1 && env != 0) {
            env = 0;
        }
        // With sEnv still -1 before init, the lookup above has already turned it into index 0.
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(
                        ContextUtil.getContext());
        if (securityGuardManager != null) {
            IStaticDataStoreComponent staticDataStoreComp = securityGuardManager.getStaticDataStoreComp();
            if (staticDataStoreComp != null) {
                sAppKey = staticDataStoreComp.getAppKeyByIndex(env);
                return sAppKey;
            }
        }
        return "-1";
    }

    /**
     * Same lookup as getAppkey, but for an explicit index and with no caching, so each call
     * queries the store; for example, env 5 is clamped to 0 and logged as env=0.
     */
    public static String getAppKeyByEnv(int env) {
        int environment;
        if (env == 2 || env == 1 || env == 0) {
            environment = env;
        } else {
            environment = 0;
        }
        LogUtil.logd("XEnv", "getAppKeyByIndex, env=" + environment);
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(
                        ContextUtil.getContext());
        if (securityGuardManager != null) {
            IStaticDataStoreComponent staticDataStoreComp = securityGuardManager.getStaticDataStoreComp();
            if (staticDataStoreComp != null) {
                String key = staticDataStoreComp.getAppKeyByIndex(environment);
                LogUtil.logd("XEnv", "Get app key : " + key + ",env=" + environment);
                return key;
            }
        }
        return "-1";
    }

    public static String getSecurityGuardExtraDataBy(String key) {
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(
                        ContextUtil.getContext());
        if (securityGuardManager != null) {
            IStaticDataStoreComponent staticDataStoreComp = securityGuardManager.getStaticDataStoreComp();
            if (staticDataStoreComp != null) {
                String staticData = staticDataStoreComp.getExtraData(key);
                if (!TextUtils.isEmpty(staticData)) {
                    return staticData;
                }
            }
        }
        return "";
    }

    /**
     * Returns 0 only for index 2; every other value, including -1, gives 10.
     */
    public static int getPubKey() {
        if (sEnv == 0) {
            return 10;
        }
        if (sEnv == 1) {
            return 10;
        }
        if (sEnv == 2) {
            return 0;
        }
        return 10;
    }

    /**
     * Indices outside 0 to 2, including -1 before init, get the same host as index 0.
     */
    public static String getAccsHost() {
        if (sEnv == 0) {
            return "openacs.m.taobao.com";
        }
        if (sEnv == 1) {
            return "msgacs.wapa.taobao.com";
        }
        if (sEnv == 2) {
            return "msgacs.waptest.taobao.com";
        }
        return "openacs.m.taobao.com";
    }

    /**
     * Uses the same fallback as getAccsHost; index 1 shares its host with getAccsHost, while
     * indices 0 and 2 map to different hosts.
     */
    public static String getChannelHost() {
        if (sEnv == 0) {
            return "openjmacs.m.taobao.com";
        }
        if (sEnv == 1) {
            return "msgacs.wapa.taobao.com";
        }
        if (sEnv == 2) {
            return "acs.waptest.taobao.com";
        }
        return "openjmacs.m.taobao.com";
    }
}
