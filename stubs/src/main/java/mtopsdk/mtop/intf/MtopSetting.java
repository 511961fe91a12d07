// Stand-in for the MTOP SDK's per-instance settings: app key, version, key index, switches and the
// gateway domains, kept by instance id and read by Mtop when it sends a request.
package mtopsdk.mtop.intf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MtopSetting {
    static final Map<String, String> appKeys = new ConcurrentHashMap<>();
    static final Map<String, String> appVersions = new ConcurrentHashMap<>();
    static final Map<String, int[]> appKeyIndexes = new ConcurrentHashMap<>();
    static final Map<String, Boolean> properties = new ConcurrentHashMap<>();
    static final Map<String, String[]> domains = new ConcurrentHashMap<>();

    private MtopSetting() {
    }

    public static void setAppKey(String instanceId, String appKey) {
        if (appKey != null) {
            appKeys.put(instanceId, appKey);
        }
    }

    public static void setAppVersion(String instanceId, String appVersion) {
        if (appVersion != null) {
            appVersions.put(instanceId, appVersion);
        }
    }

    public static void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        appKeyIndexes.put(instanceId, new int[]{onlineIndex, dailyIndex});
    }

    public static void setEnableProperty(String instanceId, String property, boolean enabled) {
        properties.put(instanceId + "/" + property, enabled);
    }

    /** The domains are kept for the record only: every request goes to the gateway the setting names. */
    public static void setMtopDomain(String instanceId, String online, String pre, String daily) {
        domains.put(instanceId, new String[]{online, pre, daily});
    }
}
