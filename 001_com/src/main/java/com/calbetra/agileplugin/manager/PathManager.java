package com.calbetra.agileplugin.manager;

import android.content.Context;

import java.io.File;

/**
 * Where each downloaded version of a plug-in lives: app_agileplugin/NAME/VERSION/plugin.apk in the
 * app's private storage.
 */
public class PathManager {
    private static final String APK_NAME = "plugin.apk";
    private final File mRoot;

    private PathManager(File root) {
        mRoot = root;
    }

    public static PathManager internal(Context context) {
        return new PathManager(context.getDir("agileplugin", Context.MODE_PRIVATE));
    }

    /**
     * The folder of one version, made if missing so that a download can be copied into it.
     */
    public String getPrivateExecutePath(String pluginName, String version) {
        File dir = new File(new File(mRoot, pluginName), version);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getApkFilePath(String pluginName, String version) {
        return new File(getPrivateExecutePath(pluginName, version), APK_NAME).getAbsolutePath();
    }
}
