/*
 * Lets callers subscribe and unsubscribe a callback that fires when a named plugin finishes
 * installing.
 */
package com.alibaba.cg.ott.helper.application.tasks.plugin;

public interface QWPluginInstallProtocol {
    public interface OnInstallEvent {
        void onInstalled();
    }


    void registerInstallEvent(String pluginName, OnInstallEvent installEvent);

    void unregisterInstallEvent(String pluginName, OnInstallEvent installEvent);
}
