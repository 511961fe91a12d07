// Stand-in for the MTOP SDK's Mtop: one instance per id holding the ttid, utdid and session the
// requests of that instance carry. Sending is done by MtopBusiness.
package mtopsdk.mtop.intf;

import android.content.Context;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Mtop {
    private static final Map<String, Mtop> INSTANCES = new ConcurrentHashMap<>();

    private final String instanceId;
    private final Context context;
    private volatile String ttid;
    private volatile String utdid;
    private volatile String sid;
    private volatile String userId;

    private Mtop(String instanceId, Context context, String ttid) {
        this.instanceId = instanceId;
        this.context = context == null ? null : context.getApplicationContext();
        this.ttid = ttid;
    }

    public static Mtop instance(String instanceId, Context context) {
        return instance(instanceId, context, null);
    }

    public static Mtop instance(String instanceId, Context context, String ttid) {
        Mtop mtop = INSTANCES.computeIfAbsent(instanceId, id -> new Mtop(id, context, ttid));
        if (ttid != null) {
            mtop.ttid = ttid;
        }
        return mtop;
    }

    /** True once an app key was set for this instance (MtopSetting.setAppKey). */
    public boolean isInited() {
        return MtopSetting.appKeys.containsKey(instanceId);
    }

    public Mtop registerTtid(String ttid) {
        this.ttid = ttid;
        return this;
    }

    public Mtop registerUtdid(String utdid) {
        this.utdid = utdid;
        return this;
    }

    public Mtop registerSessionInfo(String sid, String userId) {
        this.sid = sid;
        this.userId = userId;
        return this;
    }

    public void logout() {
        registerSessionInfo(null, null);
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Context getContext() {
        return context;
    }

    public String getTtid() {
        return ttid;
    }

    public String getUtdid() {
        return utdid;
    }

    public String getSid() {
        return sid;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return MtopSetting.appKeys.get(instanceId);
    }

    public String getAppVersion() {
        return MtopSetting.appVersions.get(instanceId);
    }
}
