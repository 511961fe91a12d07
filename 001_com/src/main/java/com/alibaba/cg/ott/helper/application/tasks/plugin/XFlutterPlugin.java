/*
 * Declares the Flutter plugin for XBasePlugin and records its installed version in its own
 * preferences file, KEY_SP_FLUTTER, apart from PluginPreferencesUtils. On install success it reads
 * the version from AgilePluginManager, publishes it to ACGFlutterUTChannel and saves it. Update
 * success saves the target version from the result, and install failure blanks the stored version.
 * Whenever the saved plugin version changes, saveVersion also stores the current app version name,
 * so getInstallAppVersion tells which app build last recorded a new Flutter version.
 */
package com.alibaba.cg.ott.helper.application.tasks.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.cloudgame.cgplugin.base.XBasePlugin;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterUTChannel;
import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.entity.InstallResult;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.XUtils;
import com.taobao.tao.log.TLog;

public class XFlutterPlugin extends XBasePlugin {
    public static final String PLUGIN_NAME = "com.ott.flutter.plugin";
    private static final String KEY_SP_FLUTTER = "ott.flutter";
    private static final String KEY_FLUTTER_VERSION_CODE = "flutter_versioncode";
    private static final String KEY_APP_VERSION = "install_app_versioncode";

    public XFlutterPlugin() {
        super(PLUGIN_NAME,"","com.quatero.flutter.plugin.QuateRoFlutterPluginApplication");
    }

    /**
     * flutter插件安装后，记录flutter插件版本号
     */
    @Override
    public void onPluginInstallSuccess(InstallResult result) {
        // Base handling runs first; failures in the version steps below are caught and logged.
        super.onPluginInstallSuccess(result);

        try {
            AgilePlugin agilePlugin = AgilePluginManager.instance().getPlugin(getPluginName());
            // With no plugin found nothing is recorded, and the stored version keeps its previous
            // value.
            if (agilePlugin == null) {
                return;
            }
            String pluginVersion = agilePlugin.getVersionCode();
            // This static copy lives only in memory for the current process; the preferences copy
            // saved next survives restarts.
            ACGFlutterUTChannel.sFlutterPluginVersion = pluginVersion;
            saveVersion(pluginVersion);
        }catch (Exception e) {
            TLogUtil.printException(e);
        }
    }

    @Override
    public void onPluginUpdateSuccess(UpdateResult result) {
        // 更新成功的话，就保存更新后的内容
        if (result != null) {
            saveVersion(result.toVersionCode);
        }
    }

    /**
     * 保存这个版本
     */
    private void saveVersion(String versionCode) {
        try {
            String lastVersoin = getVersionCode();
            // 仅仅版本发生变化的时候
            if (!TextUtils.isEmpty(versionCode) && !versionCode.equals(lastVersoin)) {
                ContextUtil.getContext().getSharedPreferences(KEY_SP_FLUTTER, Context.MODE_PRIVATE).edit().putString(KEY_FLUTTER_VERSION_CODE,versionCode).apply();
                String appVersoin = XUtils.getVersionName(ContextUtil.getContext());
                saveInstallAppVersion(appVersoin);
                TLog.loge("QW.Flutter","--xyz save flutter versioncode=" + versionCode + " lastVersoin=" + lastVersoin + " appversion=" + appVersoin);
            }
            // Logged on every call, including skipped ones.
            TLog.loge("QW.Flutter","--xyz save flutter versioncode=" + versionCode + " lastVersoin=" + lastVersoin);
        }catch (Exception e) {
            TLogUtil.printException(e);
        }
    }

    @Override
    public void onPluginInstallFail(InstallResult result) {
        super.onPluginInstallFail(result);
        // 安装失败的话，就清空版本号
        ContextUtil.getContext().getSharedPreferences(KEY_SP_FLUTTER, Context.MODE_PRIVATE).edit().putString(KEY_FLUTTER_VERSION_CODE,"").apply();
        TLog.loge("QW.Flutter","--xyz save flutter versioncode empty");
    }

    /**
     * Static so it can be read without an instance; "" means nothing recorded yet or the last
     * install failed.
     */
    public static String getVersionCode() {
        return ContextUtil.getContext().getSharedPreferences(KEY_SP_FLUTTER, Context.MODE_PRIVATE).getString(KEY_FLUTTER_VERSION_CODE,"");
    }

    public static String getInstallAppVersion() {
        return ContextUtil.getContext().getSharedPreferences(KEY_SP_FLUTTER, Context.MODE_PRIVATE).getString(KEY_APP_VERSION,"");
    }

    public static void saveInstallAppVersion(String version) {
        ContextUtil.getContext().getSharedPreferences(KEY_SP_FLUTTER, Context.MODE_PRIVATE).edit().putString(KEY_APP_VERSION,version).apply();
    }

    @Override
    public boolean isPreloadMode() {
        // Turns preload mode off for this plugin.
        return false;
    }
}
