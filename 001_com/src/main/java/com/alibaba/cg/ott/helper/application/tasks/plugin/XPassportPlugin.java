/*
 * Declares the passport plugin and turns agile-plugin mode off, unlike the Flutter and joystick
 * plugins, which keep the inherited setting.
 */
package com.alibaba.cg.ott.helper.application.tasks.plugin;

import com.alibaba.cloudgame.cgplugin.base.XBasePlugin;

public class XPassportPlugin extends XBasePlugin {
    public static final String PLUGIN_NAME = "com.quatero.passport.plugin";

    public XPassportPlugin() {
        super(PLUGIN_NAME,"","com.quatero.passport.plugin.QuateRoPassportPluginApplication");
    }

    @Override
    public boolean isAgilePluginMode() {
        return false;
    }
}
