package com.quatero.scansdk.plugin;

import com.calbetra.agileplugin.component.AgilePluginApplication;

/**
 * The scan plug-in's Application, which XScanPlugin names; the plug-in registers nothing at start.
 */
public class QuateRoScanPluginApplication extends AgilePluginApplication {
}
