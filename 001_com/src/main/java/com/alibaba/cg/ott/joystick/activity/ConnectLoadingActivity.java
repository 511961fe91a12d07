/*
 * Stands in for a plugin activity, handing PluginProxyActivity a fixed activity class name and a
 * fixed plugin name through its two overridden methods.
 */
package com.alibaba.cg.ott.joystick.activity;

import com.calbetra.agileplugin.proxy.PluginProxyActivity;

public class ConnectLoadingActivity extends PluginProxyActivity {
    @Override // com.calbetra.agileplugin.proxy.PluginProxyActivity
    public String getActivityName() {
        return "com.alibaba.cg.ott.joystick.activity.ConnectLoadingActivity";
    }

    @Override // com.calbetra.agileplugin.proxy.PluginProxyActivity
    public String getPluginName() {
        return "com.ott.joystick.plugin";
    }
}
