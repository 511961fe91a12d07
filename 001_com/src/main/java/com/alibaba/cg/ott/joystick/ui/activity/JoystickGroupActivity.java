/*
 * Supplies the plugin name and the fully qualified activity name that the PluginProxyActivity base
 * class asks for, through its two overridden getters.
 */
package com.alibaba.cg.ott.joystick.ui.activity;

import com.calbetra.agileplugin.proxy.PluginProxyActivity;

public class JoystickGroupActivity extends PluginProxyActivity {
    @Override
    public String getPluginName() {
        return "com.ott.joystick.plugin";
    }

    @Override
    public String getActivityName() {
        return "com.alibaba.cg.ott.joystick.ui.activity.JoystickGroupActivity";
    }
}
