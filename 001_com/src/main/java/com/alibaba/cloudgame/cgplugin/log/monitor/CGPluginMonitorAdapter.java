/*
 * Turns plugin install lifecycle callbacks into QWPluginInstallMonitor records and commits each
 * one. reportInstallResult receives raw maps and decodes them field by field. The typed send*
 * methods build a record directly and convert a start timestamp into elapsed time. An update
 * success stores the current app version in SharedPreferences. A later install success reads that
 * value back, together with the plugin's base version, to decide whether the installed plugin
 * counts as updated. The stored value needs a context from CGPluginManager; without one, reads
 * return empty and writes are skipped.
 */
package com.alibaba.cloudgame.cgplugin.log.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.cloudgame.cgplugin.CGPluginManager;
import com.alibaba.cloudgame.cgplugin.protocol.CGPluginMonitorProtocol;
import com.alibaba.cloudgame.cgplugin.utils.EnvironmentUtils;
import com.alibaba.fastjson.JSONObject;
import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.quatero.cloudgame.service.protocol.QWPluginMonitorProtocol;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.taobao.tao.log.TLog;

import java.util.List;
import java.util.Map;

public class CGPluginMonitorAdapter implements CGPluginMonitorProtocol , QWPluginMonitorProtocol {
    private static final String KEY_SP= "quatero.plugin";
    /**
     * Prefix for per-plugin keys in the KEY_SP preferences file; for example, plugin "foo" is
     * stored under plugin_update_app_version_foo.
     */
    private static final String KEY_PLUGIN_UPDATE_APP_VERSION = "plugin_update_app_version_";

    /**
     * Only maps tagged with monitorType "CGPlugin" are reported. The try block also absorbs cast
     * or unboxing failures from reportPluginEvent, such as a missing mIsInstallSuccess or
     * mInstallTime, which would otherwise throw a NullPointerException.
     */
    @Override
    public void reportInstallResult(Map<String,Object> monitor) {
        if (monitor == null) {
            return;
        }
        try {
            String monitorType = (String)monitor.get("monitorType");
            if("CGPlugin".equals(monitorType)) {
                reportPluginEvent(monitor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportPluginEvent(Map<String,Object> monitor) {
        String pluginName = (String)monitor.get("mPluginName");
        boolean isSuccess = (boolean) monitor.get("mIsInstallSuccess");
        String step = (String)monitor.get("mCurrentStep");
        String detail = (String)monitor.get("mErrorException");
        String code = (String)monitor.get("mErrorCode");
        // Detail is capped at 100 characters; a 250-character text keeps only its first 100, and a
        // null or empty detail becomes "".
        if(!TextUtils.isEmpty(detail)) {
            detail = detail.substring(0, Math.min(detail.length(), 100));
        } else {
            detail = "";
        }
        // Unlike in the send* methods, mInstallTime is passed through as it is and is not
        // subtracted from the current time.
        long time = (long) monitor.get("mInstallTime");
        new QWPluginInstallMonitor().setName(pluginName)
                .setStatus(isSuccess?QWPluginInstallMonitor.STATUS_SUCCESS:QWPluginInstallMonitor.STATUS_FAILED)
                .setCode(code)
                .setDetail(detail)
                .setStep(step)
                .setTime(time)
                .commit();
        TLog.loge("QW.Plugin","reportPluginEvent="+ JSONObject.toJSONString(monitor));
    }

    @Override
    public void sendPluginAllStartEvent() {
        new QWPluginInstallMonitor().setName("QW.All")
                .setStatus(QWPluginInstallMonitor.STATUS_START)
                .commit();
    }

    @Override
    public void sendPluginStartBackupEvent(String pluginName) {

    }

    /**
     * costTime is used as a start timestamp in milliseconds: a start at 10,000 and a finish at
     * 10,500 reports time 500.
     */
    @Override
    public void sendPluginAllSuccessEvent(long costTime) {
        new QWPluginInstallMonitor().setName("QW.All")
                .setStatus(QWPluginInstallMonitor.STATUS_SUCCESS)
                .setTime(System.currentTimeMillis()-costTime)
                .commit();
    }

    /**
     * A first attempt (count 1) reports "start"; any other count reports "retry", with the count
     * attached.
     */
    @Override
    public void sendPluginStartEvent(String pluginName, int count) {
        new QWPluginInstallMonitor().setName(pluginName)
                .setStatus(count==1?QWPluginInstallMonitor.STATUS_START:"retry")
                .setCount(count)
                .commit();
    }

    /**
     * Returns without reporting if AgilePluginManager does not know the plugin. isUpdated is set
     * only when an update was recorded under the current app version, the loaded version is
     * non-empty, and it differs from a base version that is neither empty nor "0". For example,
     * with a matching stored app version, base "5" and loaded "7" give true, while base "0" gives
     * false.
     */
    @Override
    public void sendPluginInstallSuccessEvent(String pluginName, int count, long costTime) {
        AgilePlugin agilePlugin = AgilePluginManager.instance().getPlugin(pluginName);
        if(agilePlugin == null){
            return;
        }
        String version = agilePlugin.getVersionCode();
        String lastAppVersion = getUpdateAppVersion(pluginName);
        boolean isUpdated = false;
        if(!TextUtils.isEmpty(lastAppVersion)) {
            if(lastAppVersion.equals(EnvironmentUtils.getAppVersionName())){
                String basePluginVersion = getBasePluginInfo(pluginName);
                if(!TextUtils.isEmpty(version)&&!TextUtils.isEmpty(basePluginVersion) && !"0".equals(basePluginVersion) && !version.equals(basePluginVersion)){
                    isUpdated = true;
                }
            }
        }
        Log.e("CGPlugin.Monitor","APlugin install success name="+pluginName+",version="+agilePlugin.getVersionCode()+" isUpdated="+isUpdated+" updateAppVersion="+lastAppVersion);
        new QWPluginInstallMonitor().setName(pluginName)
                .setStatus(QWPluginInstallMonitor.STATUS_SUCCESS)
                .setCode("1")
                .setCount(count)
                .setVersion(version)
                .setUpdated(isUpdated)
                .setTime(System.currentTimeMillis()-costTime)
                .commit();
    }

    @Override
    public void sendPluginInstallFailedEvent(String pluginName, int count, long costTime, String code, String detail) {
        new QWPluginInstallMonitor().setName(pluginName)
                .setStatus(QWPluginInstallMonitor.STATUS_FAILED)
                .setCount(count)
                .setDetail(detail)
                .setCode(code)
                .setTime(System.currentTimeMillis()-costTime)
                .commit();
    }

    /**
     * After reporting, this records the app version under which the plugin updated;
     * sendPluginInstallSuccessEvent compares against it to decide isUpdated.
     */
    @Override
    public void sendPluginUpdateSuccessEvent(String pluginName, int count, long costTime, String version) {
        long time = System.currentTimeMillis()-costTime;
        new QWPluginInstallMonitor().setName(pluginName)
                .setStatus(QWPluginInstallMonitor.STATUS_UPDATE_SUCCESS)
                .setCount(count)
                .setVersion(version)
                .setTime(time)
                .commit();
        saveUpdateAppVersion(pluginName,EnvironmentUtils.getAppVersionName());
    }

    @Override
    public void sendPluginUpdateFailedEvent(String pluginName, int count, long costTime, String code, String detail) {
        new QWPluginInstallMonitor().setName(pluginName)
                .setStatus(QWPluginInstallMonitor.STATUS_UPDATE_FAILED)
                .setCount(count)
                .setDetail(detail)
                .setCode(code)
                .setTime(System.currentTimeMillis()-costTime)
                .commit();
    }

    /**
     * Returns the version of the first entry in AgilePluginManager's plugin info list whose name
     * matches. It returns "" for an empty name, a null list, no match or any exception.
     */
    private static String getBasePluginInfo(String pluginName){
        try {
            if (TextUtils.isEmpty(pluginName)) {
                return "";
            }
            List<PluginInfo> pluginInfoList = AgilePluginManager.instance().getPluginInfoList();
            if (pluginInfoList == null) {
                return "";
            }
            for (PluginInfo pluginInfo : pluginInfoList) {
                if (pluginName.equals(pluginInfo.name)) {
                    return pluginInfo.version;
                }
            }
        }catch (Exception e){
            TLogUtil.printException(e);
        }
        return "";
    }

    /**
     * Returns "" when no context is set or when nothing was saved for this plugin.
     */
    public static String getUpdateAppVersion(String pluginName){
        if(CGPluginManager.instance().getContext() == null){
            return "";
        }
        SharedPreferences sharedPreferences = CGPluginManager.instance().getContext().getSharedPreferences(KEY_SP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_PLUGIN_UPDATE_APP_VERSION + pluginName, "");
    }

    /**
     * Uses apply, so the write is queued asynchronously and any failure is not reported back.
     */
    public static void saveUpdateAppVersion(String pluginName,String version){
        if(CGPluginManager.instance().getContext() == null){
            return ;
        }
        SharedPreferences sharedPreferences = CGPluginManager.instance().getContext().getSharedPreferences(KEY_SP, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(KEY_PLUGIN_UPDATE_APP_VERSION + pluginName, version).apply();
    }
}
