/*
 * Collects device and app values into one map and serializes it as JSON. The constructor fills the
 * fixed keys, and addParam and addParams merge extra entries into the same map. getSystemInfoMap
 * refreshes the network type and then returns the live map itself, so edits to the returned map
 * change this object.
 */
package com.alibaba.cg.ott.helper.application.middle.mtop;

import android.os.Build;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.XUtils;

import java.util.HashMap;
import java.util.Map;

public class CGMtopSystemInfo {
    public static transient volatile IpChange $ipChange;
    /**
     * Shared by all methods and not synchronized; a put with an existing key replaces the earlier
     * value.
     */
    private final Map<String, Object> mSystemInfoMap = new HashMap();

    public CGMtopSystemInfo() {
        Map<String, Object> map = this.mSystemInfoMap;
        // The utdid is stored under both utdid and guid.
        map.put("utdid", XUtils.getUtdid());
        map.put("ver", XUtils.getVersionName(ContextUtil.getContext()));
        map.put("appPackageKey", XUtils.getAppPackageName(ContextUtil.getContext()));
        map.put("guid", XUtils.getUtdid());
        map.put("network", NetworkUtil.getNetworkType());
        map.put("os", "Android");
        map.put("osVer", Build.VERSION.RELEASE);
        // Uses the version code, unlike ver, which holds the version name.
        map.put("cgPluginVersion", XUtils.getVersionCode(ContextUtil.getContext()));
        map.put("platform", "Android");
    }

    public Map<String, Object> getSystemInfoMap() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The network type is read again on each call, so the value from construction is
            // replaced.
            this.mSystemInfoMap.put("network", NetworkUtil.getNetworkType());
            return this.mSystemInfoMap;
        }
        return (Map) ipChange.ipc$dispatch("getSystemInfoMap.()Ljava/util/Map;", new Object[]{this});
    }

    public void addParam(String key, Object value) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.mSystemInfoMap.put(key, value);
        } else {
            ipChange.ipc$dispatch("addParam.(Ljava/lang/String;Ljava/lang/Object;)V", new Object[]{this, key, value});
        }
    }

    public void addParams(Map<String, Object> map) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A null map throws NullPointerException from putAll.
            this.mSystemInfoMap.putAll(map);
        } else {
            ipChange.ipc$dispatch("addParams.(Ljava/util/Map;)V", new Object[]{this, map});
        }
    }

    public String getSystemInfoStr() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Falls back to "{}" when the map is empty or serialization throws.
            String result = "{}";
            try {
                if (this.mSystemInfoMap.size() > 0) {
                    result = new JSONObject(this.mSystemInfoMap).toString();
                }
                return result;
            } catch (Exception unused) {
                return result;
            }
        } else {
            return (String) ipChange.ipc$dispatch("getSystemInfoStr.()Ljava/lang/String;", new Object[]{this});
        }
    }
}
