/*
 * Reads plugin settings from the OrangeConfig namespace NAMESPACE_PLUGIN when the config changes.
 * onPluginConfigChange first copies the new-update-URL flag into PluginPreferencesUtils and then
 * parses and logs the server's plugin list. isUseUpdateNewUrl reads that stored flag back, so it
 * reflects the last config change that was handled.
 */
package com.alibaba.cg.ott.helper.application.tasks.orange;

import android.text.TextUtils;

import com.alibaba.cg.ott.helper.application.tasks.plugin.PluginPreferencesUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.LogUtil;
import com.quatero.cloudgame.widget.XUtils;
import com.taobao.orange.OrangeConfig;

public class PluginConfig {
    public static final String NAMESPACE_PLUGIN = "qw_plugin_config";
    public static final String PREFERENCE_KEY = "qw_plugin_use_new";

    /**
     * 是否使用了新的url地址
     */
    public static boolean isUseUpdateNewUrl() {
        // Defaults to true, so until a config change has been stored the new URL counts as in use.
        return PluginPreferencesUtils.getBoolValue(PREFERENCE_KEY, true);
    }

    public static void onPluginConfigChange() {
        onPluginUpdateUrlChange();
        onPluginUpdate();
    }

    /**
     * 升级地址变化
     */
    private static void onPluginUpdateUrlChange() {
        try {
            // The fallback "true" is returned when the key is absent, so a missing setting keeps
            // the new URL.
            String updateConfig = OrangeConfig.getInstance().getConfig(NAMESPACE_PLUGIN, "qw_plugin_update_new", "true");
            LogUtil.logd("CGPlugin.Config","onPluginUpdateUrlChange updateConfig=" + updateConfig);

            // Boolean.valueOf is true only for "true" in any letter case; text such as "1" or
            // "yes" stores false.
            PluginPreferencesUtils.saveBoolValue(PREFERENCE_KEY, Boolean.valueOf(updateConfig));
        }catch (Exception e) {
            // A failure here only gets printed, leaving the previously stored flag in place.
            e.printStackTrace();
        }
    }

    /**
     * 多个插件升级：读取服务端下发的插件列表并逐项打印
     */
    private static void onPluginUpdate() {
        String updateArray = OrangeConfig.getInstance().getConfig(NAMESPACE_PLUGIN, "qw_plugin_update", "");
        LogUtil.logd("XOrange"," updateList=" + updateArray);
        // fastjson gives null for empty text, which is the fallback above, so an absent list
        // returns before any logging of items.
        JSONArray updateList = JSONObject.parseArray(updateArray);
        if (updateList == null) {
            return;
        }

        String appVersion = XUtils.getVersionName(ContextUtil.getContext());
        // The app version only guards the loop; items are logged only when it is non-empty.
        if (TextUtils.isEmpty(appVersion)) {
            return;
        }

        for (int i = 0; i < updateList.size(); i ++) {
            JSONObject pluginItem = updateList.getJSONObject(i);
            // Each item is read as an object with name, appVersion and pluginVersion; a missing
            // field logs as null.
            LogUtil.logd("XOrange"," updateList name=" + pluginItem.getString("name")
            + " appVersion=" +pluginItem.getString("appVersion")
            + " pluginVersion=" +pluginItem.getString("pluginVersion"));
        }
    }
}
