/*
 * Defers plugin-config work until 30 seconds after the task runs. runInternal posts a callback on
 * the main looper. That callback first fetches the qw_plugin_config namespace from OrangeConfig
 * and registers a listener for it, then calls sendDeviceScore. Each update to that namespace makes
 * the listener call PluginConfig.onPluginConfigChange. Any exception is caught and logged, so a
 * failing handler cannot break the config callback.
 */
package com.alibaba.cg.ott.helper.application.tasks.idle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.cg.ott.helper.application.tasks.base.XTask;
import com.alibaba.cg.ott.helper.application.tasks.orange.PluginConfig;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.widget.LogUtil;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class IdelTask extends XTask {
    public IdelTask(Context context, boolean isMainThread) {
        super(context, "IdelTask", isMainThread);
    }

    @Override
    public void runInternal() {
        LogUtil.logd("XOrange", "---zkh IdelTask run");
        // 添加空闲任务，延迟30秒执行
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                registerPluginUpdate();
                sendDeviceScore();
            }
        }, 30 * 1000L);
    }

    private void registerPluginUpdate(){
        LogUtil.logd("XOrange","---zkh registerPluginUpdate");
        OrangeConfig.getInstance().getConfigs("qw_plugin_config");
        OrangeConfig.getInstance().registerListener(new String[] { "qw_plugin_config" },
                new OConfigListener() {
                    @Override
                    public void onConfigUpdate(String namespace, Map<String, String> map) {
                        LogUtil.logd("XOrange","---zkh initUpdate1 namespace=" + namespace);
                        try {
                            // The namespace is checked again because the listener only acts on
                            // updates whose namespace string equals qw_plugin_config exactly.
                            if ("qw_plugin_config".equals(namespace)) {
                                PluginConfig.onPluginConfigChange();
                            }
                        } catch (Exception e) {
                            TLogUtil.printException(e);
                        }

                    }
                }, true);
    }

    private void sendDeviceScore() {
    }
}
