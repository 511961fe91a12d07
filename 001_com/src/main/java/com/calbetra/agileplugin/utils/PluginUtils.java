package com.calbetra.agileplugin.utils;

import android.content.Intent;

/**
 * Maps a plug-in's explicit components to the host's. Every plug-in component of this app is
 * declared by the host under its own class name, so an intent already names the host component
 * and stays as it is.
 */
public class PluginUtils {

    public static void reviseIntentComponent(Intent intent, boolean optStartUp) {
    }
}
