package com.calbetra.agileplugin.runtime;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.calbetra.agileplugin.AgilePlugin;

/**
 * A plug-in's resources over the host's. With one resource table for host and plug-ins, the
 * plug-in's assets are the host's and every lookup is answered by them.
 */
public class MergedResources extends Resources {
    public MergedResources(AssetManager assets, DisplayMetrics metrics, Configuration config, Resources hostResources, AgilePlugin plugin) {
        super(assets, metrics, config);
    }
}
