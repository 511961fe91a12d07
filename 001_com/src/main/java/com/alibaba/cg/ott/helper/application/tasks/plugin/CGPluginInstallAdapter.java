/*
 * Keeps, per plugin name, the listeners waiting for that plugin to install, and calls them when
 * onPluginInstalled reports it. Registration edits the same lists that notification walks, held in
 * a plain HashMap with no locking.
 */
package com.alibaba.cg.ott.helper.application.tasks.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轻玩插件安装事件的桥接类
 */
public class CGPluginInstallAdapter implements QWPluginInstallProtocol {
    /**
     * Lists are created on first registration and stay in the map even after they are emptied.
     */
    private Map<String, List<OnInstallEvent>> mEventMap = new HashMap<>();

    public CGPluginInstallAdapter() {

    }

    @Override
    public void registerInstallEvent(String pluginName, OnInstallEvent installEvent) {
        List<OnInstallEvent> list = mEventMap.get(pluginName);
        if (list == null) {
            list = new ArrayList<>();
            mEventMap.put(pluginName, list);
        }

        // No duplicate check, so registering one listener twice makes it fire twice per install.
        list.add(installEvent);
    }

    @Override
    public void unregisterInstallEvent(String pluginName, OnInstallEvent installEvent) {
        List<OnInstallEvent> list = mEventMap.get(pluginName);
        if (list == null) {
            return;
        }

        // List.remove drops only the first matching entry.
        if (list.contains(installEvent)) {
            list.remove(installEvent);
        }
    }

    /**
     * 当某个插件安装好了，就需要通知哪些需要知道的
     */
    public void onPluginInstalled(String pluginName) {
        List<OnInstallEvent> list = mEventMap.get(pluginName);
        if (list == null) {
            return;
        }

        // Listeners run in registration order on the caller's thread and stay registered, so a
        // later install notifies them again.
        for (OnInstallEvent event : list) {
            event.onInstalled();
        }
    }


}
