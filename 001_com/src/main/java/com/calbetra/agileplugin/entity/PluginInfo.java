package com.calbetra.agileplugin.entity;

/**
 * A plug-in bundled with the app: its name, base version and the Application class it starts.
 */
public class PluginInfo {
    public String name;
    /** base version code, a number as text */
    public String version;
    public String versionName;
    public String applicationName;
}
