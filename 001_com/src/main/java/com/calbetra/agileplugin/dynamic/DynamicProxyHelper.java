package com.calbetra.agileplugin.dynamic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.entity.PluginInfo;

/**
 * Starts plug-in components through host proxies. The plug-ins' activities, services and
 * receivers are the host's own here, so none needs a proxy: each call answers "not handled" and
 * the caller starts the component itself.
 */
public class DynamicProxyHelper {

    public static boolean startActivity(AgilePlugin plugin, Context context, Intent intent, Bundle options) {
        return false;
    }

    public static ComponentName startService(AgilePlugin plugin, Intent intent, Context context) {
        return null;
    }

    public static boolean bindService(AgilePlugin plugin, Intent intent, ServiceConnection connection, int flags, Context context) {
        return false;
    }

    /**
     * The plug-ins' static receivers are in the host manifest, so the broadcast itself reaches them.
     */
    public static void sendBroadcastToStaticReceiver(PluginInfo pluginInfo, Intent intent, Context context) {
    }
}
