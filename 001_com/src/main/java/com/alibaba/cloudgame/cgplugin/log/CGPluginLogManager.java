/*
 * Wires plugin logging and monitoring at startup. init installs an ALog bridge that forwards every
 * level to TLog's error log. It then hands one CGPluginMonitorAdapter to both the plugin manager
 * and the service registry.
 */
package com.alibaba.cloudgame.cgplugin.log;

import android.util.Log;

import com.alibaba.cloudgame.cgplugin.CGPluginManager;
import com.alibaba.cloudgame.cgplugin.log.monitor.CGPluginMonitorAdapter;
import com.calbetra.agileplugin.log.ALog;
import com.calbetra.agileplugin.log.ILog;
import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.protocol.QWPluginMonitorProtocol;
import com.taobao.tao.log.TLog;

public class CGPluginLogManager {

    /**
     * Sets up the log bridge first, then registers the adapter that turns plugin install callbacks
     * into monitor events; the same adapter serves QWPluginMonitorProtocol for outside reports.
     */
    public static void init(boolean isDebug){
        initLog(isDebug);
        CGPluginMonitorAdapter monitor = new CGPluginMonitorAdapter();
        CGPluginManager.instance().registerMonitor(monitor);
        QuateRoGameService.registerService(QWPluginMonitorProtocol.class, monitor);
    }

    /**
     * The anonymous ILog captures isDebug, so the Logcat echo is fixed at init time. The three
     * Throwable overloads pass only tag and msg on, not the throwable.
     */
    private static void initLog(final boolean isDebug) {
        ALog.setILog(new ILog() {
            @Override
            public void e(String tag, String msg) {
                TLog.loge(tag,msg);
            }
            @Override
            public void d(String tag, String msg) {
                // Only this two-argument d echoes to Logcat, and it does so at error level, so
                // debug lines stay visible in debug builds.
                if(isDebug) {
                    Log.e(tag, msg);
                }
                TLog.loge(tag,msg);
            }
            @Override
            public void w(String tag, String msg) {
                TLog.loge(tag,msg);
            }
            @Override
            public void e(String tag, String msg, Throwable tr) {
                TLog.loge(tag,msg);
            }
            @Override
            public void d(String tag, String msg, Throwable tr) {
                TLog.loge(tag,msg);
            }
            @Override
            public void w(String tag, String msg, Throwable tr) {
                TLog.loge(tag,msg);
            }
        });
    }
}
