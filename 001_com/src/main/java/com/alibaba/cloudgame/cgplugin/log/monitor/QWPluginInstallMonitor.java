/*
 * Builds one plugin install record through chained setters and sends it to AppMonitor as a
 * statistic with dimensions only. The first commit in the process registers the module and monitor
 * point with their dimension names. Every commit then copies the fields into a DimensionValueSet,
 * converting numbers and the updated flag to strings, and also writes the record to TLog. In the
 * adapter, each instance is created, filled and committed once.
 */
package com.alibaba.cloudgame.cgplugin.log.monitor;

import android.text.TextUtils;

import com.alibaba.cloudgame.cgplugin.protocol.CGPluginInstallMonitorProtocol;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.taobao.tao.log.TLog;

public class QWPluginInstallMonitor implements CGPluginInstallMonitorProtocol {
    public static final int STATUS_INSTALL_START = 1;
    public static final int STATUS_INSTALL_SUCCESS = 3;
    public static final int STATUS_INSTALL_FAILED = 4;
    /**
     * String status values sent in the statusStr dimension; commit may append "_net" to any of
     * them.
     */
    public static final String STATUS_START = "start";
    public static final String STATUS_START_BACKUP = "start_backup";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAILED = "failed";
    public static final String STATUS_UPDATE_START = "update_start";
    public static final String STATUS_UPDATE_START_BACKUP = "update_start_backup";
    public static final String STATUS_UPDATE_FAILED = "update_failed";
    public static final String STATUS_UPDATE_SUCCESS = "update_success";

    private static final String TAG = "QW.Home.Monitor";
    private static final String MODULE = "quatero_plugin";
    private static final String MONITOR_POINT = "plugin_install";
    private static final String KEY_STATUS = "status";
    private static final String KEY_STATUS_STR = "statusStr";
    private static final String KEY_CODE = "code";
    private static final String KEY_STEP = "step";
    private static final String KEY_COUNT = "retrycount";
    private static final String KEY_DETAIL = "detail";
    private static final String KEY_PLUGIN_VERSION = "pluginVersion";
    private static final String KEY_TIME = "time";
    private static final String KEY_NAME = "name";
    private static final String KEY_BASE_VERSION = "pluginBaseVersion";
    private static final String KEY_UPDATED = "isUpdated";

    /**
     * mStatusStr holds the status string and is the only instance field that commit changes.
     */
    private String mStatusStr;
    private String mCode;
    private String mStep;
    private String mDetail;
    private int mCount;
    private long mTime;
    private String mPluginVersion;
    private String mName;
    private String mBaseVersion;
    private boolean mUpdated;

    /**
     * Static, so registration with AppMonitor happens once per class loader for all instances, not
     * once per record.
     */
    private static boolean mRegistered = false;

    /**
     * These defaults keep every string dimension non-null unless a setter passes null. count
     * starts at 1, so a record without setCount reads as a first attempt, and mUpdated stays
     * false.
     */
    public QWPluginInstallMonitor(){
        mName = "";
        mCode = "";
        mStep = "";
        mDetail = "";
        mStatusStr = "";
        mCount = 1;
        mTime = 0;
        mBaseVersion= "";
        mPluginVersion = "";
    }

    /**
     * Used for the TLog line after each commit; it prints the status after any "_net" suffix has
     * been added.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("name=").append(mName)
                .append(",status=").append(mStatusStr)
                .append(",mCode=").append(mCode)
                .append(",mCount=").append(mCount)
                .append(",mStep=").append(mStep)
                .append(",time=").append(mTime)
                .append(",mPluginVersion=").append(mPluginVersion)
                .append(",mBaseVersion=").append(mBaseVersion)
                .append(",mUpdated=").append(mUpdated)
                .append(",mDetail=").append(mDetail);
        return sb.toString();
    }
    /**
     * Each setter stores its argument unchanged and returns this, so calls chain and end with
     * commit.
     */
    @Override
    public QWPluginInstallMonitor setName(String name){
        mName = name;
        return this;
    }
    @Override
    public QWPluginInstallMonitor setStatus(String status){
        mStatusStr = status;
        return this;
    }

    @Override
    public QWPluginInstallMonitor setCode(String code){
        mCode = code;
        return this;
    }

    @Override
    public QWPluginInstallMonitor setTime(long time){
        mTime = time;
        return this;
    }

    @Override
    public QWPluginInstallMonitor setCount(int count){
        mCount = count;
        return this;
    }

    @Override
    public QWPluginInstallMonitor setStep(String step){
        mStep = step;
        return this;
    }

    @Override
    public QWPluginInstallMonitor setDetail(String detail){
        mDetail = detail;
        return this;
    }

    @Override
    public QWPluginInstallMonitor setBaseVersion(String basePlginVersion){
        mBaseVersion = basePlginVersion;
        return this;
    }

    @Override
    public QWPluginInstallMonitor setUpdated(boolean updated){
        mUpdated = updated;
        return this;
    }

    @Override
    public QWPluginInstallMonitor setVersion(String version){
        mPluginVersion = version;
        return this;
    }

    @Override
    public void commit(){
        if(!mRegistered){
            // Registers with null measures, so only dimensions are declared; this matches the null
            // measure values passed to Stat.commit below.
            AppMonitor.register(MODULE, MONITOR_POINT, null
                    , DimensionSet.create()
                            .addDimension(KEY_STATUS)
                            .addDimension(KEY_STATUS_STR)
                            .addDimension(KEY_CODE)
                            .addDimension(KEY_STEP)
                            .addDimension(KEY_COUNT)
                            .addDimension(KEY_DETAIL)
                            .addDimension(KEY_PLUGIN_VERSION)
                            .addDimension(KEY_BASE_VERSION)
                            .addDimension(KEY_UPDATED)
                            .addDimension(KEY_TIME)
                            .addDimension(KEY_NAME)
            );
            mRegistered = true;
        }
        // Any detail that mentions "network" marks the status as a network case, so "failed"
        // becomes "failed_net". The match is case-sensitive, so "Network" does not count.
        if(!TextUtils.isEmpty(mDetail)&&mDetail.contains("network")){
            mStatusStr = mStatusStr+"_net";
        }
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(KEY_STATUS_STR, mStatusStr);
        dimensionValueSet.setValue(KEY_CODE, mCode);
        dimensionValueSet.setValue(KEY_STEP, mStep);
        // Numbers and the flag go in as strings: count 2 becomes "2" and mUpdated false becomes
        // "false".
        dimensionValueSet.setValue(KEY_COUNT, String.valueOf(mCount));
        dimensionValueSet.setValue(KEY_DETAIL, mDetail);
        dimensionValueSet.setValue(KEY_PLUGIN_VERSION, mPluginVersion);
        dimensionValueSet.setValue(KEY_TIME, String.valueOf(mTime));
        dimensionValueSet.setValue(KEY_NAME, mName);
        dimensionValueSet.setValue(KEY_BASE_VERSION, mBaseVersion);
        dimensionValueSet.setValue(KEY_UPDATED, String.valueOf(mUpdated));
        AppMonitor.Stat.commit(MODULE ,MONITOR_POINT , dimensionValueSet , null);
        TLog.loge("CGPlugin.Monitor","------commit2:"+toString());
    }
}
