/*
 * Supplies a monitor that implements every CGPluginMonitorProtocol callback with an empty body, so
 * any code handed it can report install and update events and nothing is recorded.
 */
package com.alibaba.cloudgame.cgplugin.base;

import com.alibaba.cloudgame.cgplugin.protocol.CGPluginMonitorProtocol;

import java.util.Map;

public class DefaultValue {
    /**
     * A public, static, non-final field: one instance is shared by all users, and any code can
     * reassign the field.
     */
    public static CGPluginMonitorProtocol PLUGIN_MONITOR_DEFAULT = new CGPluginMonitorProtocol() {
        @Override
        public void sendPluginAllStartEvent() {

        }

        @Override
        public void sendPluginStartEvent(String name, int version) {

        }

        @Override
        public void sendPluginStartBackupEvent(String name) {

        }

        @Override
        public void sendPluginInstallSuccessEvent(String name, int version, long duration) {

        }

        @Override
        public void sendPluginInstallFailedEvent(String name, int version, long duration, String errorMsg, String stackTrace) {

        }

        @Override
        public void sendPluginUpdateSuccessEvent(String name, int version, long duration, String md5) {

        }

        @Override
        public void sendPluginUpdateFailedEvent(String name, int version, long duration, String errorMsg, String stackTrace) {

        }

        @Override
        public void sendPluginAllSuccessEvent(long duration) {

        }

        @Override
        public void reportInstallResult(Map<String, Object> result) {

        }
    };
}
