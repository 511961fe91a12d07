/*
 * Builds a per-plug-in log tag by prefixing the name: "scan" gives "APlugin.scan".
 */
package com.calbetra.agileplugin.utils;

public class TAGMaker {

    public static String TAG(String pluginName) {
        return "APlugin." + pluginName;
    }
}
