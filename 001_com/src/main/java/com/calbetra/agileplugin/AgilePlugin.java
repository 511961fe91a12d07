/*
 * Tracks which version of one bundled plug-in is in use and turns it into a usable package. The
 * constructor and initPluginVersion take the version from VersionManager, and upgradeVersion
 * switches to another one in memory. prepare then checks that version's package and builds a
 * PackageInfo, and createApplication starts the plug-in's Application on the host. prepare has to
 * run again after every upgradeVersion, because upgradeVersion clears the package info.
 */
package com.calbetra.agileplugin;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.manager.PathManager;
import com.calbetra.agileplugin.manager.VersionManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * One plug-in at one version. Its classes are in the app, so its base version needs no file; a
 * downloaded version is a package (a zip, as an apk is) whose META-INF/MANIFEST.MF names the
 * plug-in (Plugin-Name) and its version (Plugin-Version-Code, Plugin-Version-Name).
 */
public class AgilePlugin {
    /**
     * Result codes of prepare; AgilePluginManager.install passes a failing one on unchanged as its
     * own error code.
     */
    public static final int PREPARE_OK = 2;
    public static final int PREPARE_NO_FILE = -201;
    public static final int PREPARE_INVALID = -203;
    /**
     * Keys of the main attributes in the package's manifest, which prepare matches against this
     * plug-in's name and version code.
     */
    public static final String ATTR_NAME = "Plugin-Name";
    public static final String ATTR_VERSION_CODE = "Plugin-Version-Code";
    public static final String ATTR_VERSION_NAME = "Plugin-Version-Name";

    private final Context mContext;
    private final PluginInfo mPluginInfo;
    /**
     * Equal to PluginInfo.version when the base version is in use; isBaseVersion rests on exactly
     * that comparison.
     */
    private String mVersionCode;
    private String mVersionName;
    private PackageInfo mPackageInfo;
    private Application mApplication;

    AgilePlugin(Context context, PluginInfo pluginInfo) {
        mContext = context;
        mPluginInfo = pluginInfo;
        initPluginVersion();
    }

    public String getPluginName() {
        return mPluginInfo.name;
    }

    public String getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public PluginInfo getPluginInfo() {
        return mPluginInfo;
    }

    /**
     * Set by prepare().
     */
    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    /**
     * The plug-in's Application once installed, else null.
     */
    public Application getApplication() {
        return mApplication;
    }

    public boolean isOptStartUp() {
        return false;
    }

    /**
     * Takes the recorded version (the base one if none is recorded).
     */
    public void initPluginVersion() {
        mVersionCode = VersionManager.getPluginVersion(mContext, getPluginName(), mPluginInfo.version);
        // A base version's name comes from PluginInfo and a downloaded one's from its package's
        // manifest, so the name stays null when that package is missing or unreadable.
        Attributes attributes = isBaseVersion() ? null : readManifest(getApkFile());
        mVersionName = isBaseVersion() ? mPluginInfo.versionName
                : attributes == null ? null : attributes.getValue(ATTR_VERSION_NAME);
    }

    public void revertVersion() {
        VersionManager.revertPluginVersion(mContext, getPluginName());
    }

    public void resetVersion() {
        VersionManager.resetPluginVersion(mContext, getPluginName());
    }

    public AgilePlugin cloneOne() {
        // The constructor re-reads the recorded version, which the next two lines overwrite;
        // package info and Application are not copied, so the clone needs its own prepare.
        AgilePlugin cloned = new AgilePlugin(mContext, mPluginInfo);
        cloned.mVersionCode = mVersionCode;
        cloned.mVersionName = mVersionName;
        return cloned;
    }

    public boolean upgradeVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        // Clearing the name and package info makes the next prepare read both from the new
        // version's package.
        mVersionCode = version;
        mVersionName = null;
        mPackageInfo = null;
        return true;
    }

    /**
     * Checks the package of the current version: PREPARE_OK, PREPARE_NO_FILE, or PREPARE_INVALID
     * when it is not a package of this plug-in at this version.
     */
    public int prepare() {
        String sourceDir = mContext.getApplicationInfo().sourceDir;
        // For the base version the host's own apk is the source, so no file is checked.
        if (!isBaseVersion()) {
            File apk = getApkFile();
            if (!apk.exists()) {
                return PREPARE_NO_FILE;
            }
            Attributes attributes = readManifest(apk);
            // Example: plug-in "game" at version code "12" passes only with a manifest saying
            // Plugin-Name game and Plugin-Version-Code 12; a package whose manifest says 11 gives
            // PREPARE_INVALID.
            if (attributes == null || !getPluginName().equals(attributes.getValue(ATTR_NAME))
                    || !mVersionCode.equals(attributes.getValue(ATTR_VERSION_CODE))) {
                return PREPARE_INVALID;
            }
            mVersionName = attributes.getValue(ATTR_VERSION_NAME);
            sourceDir = apk.getAbsolutePath();
        }
        // The package info copies the host's ApplicationInfo, then swaps in the plug-in's
        // Application class and source paths.
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = getPluginName();
        packageInfo.versionName = mVersionName;
        packageInfo.applicationInfo = new ApplicationInfo(mContext.getApplicationInfo());
        packageInfo.applicationInfo.className = mPluginInfo.applicationName;
        packageInfo.applicationInfo.sourceDir = sourceDir;
        packageInfo.applicationInfo.publicSourceDir = sourceDir;
        mPackageInfo = packageInfo;
        return PREPARE_OK;
    }

    /**
     * Creates the plug-in's Application on the host context, as the system would: attachBaseContext,
     * then onCreate.
     */
    void createApplication(Application host, ClassLoader classLoader) throws Exception {
        Application application = (Application) classLoader.loadClass(mPluginInfo.applicationName).newInstance();
        // attachBaseContext is protected on ContextWrapper, so it is reached by reflection; an
        // exception it throws arrives wrapped in InvocationTargetException, which install unwraps.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(application, host);
        application.onCreate();
        // Set only after onCreate returns, so a failing onCreate leaves getApplication null and
        // the next install tries again.
        mApplication = application;
    }

    private boolean isBaseVersion() {
        return TextUtils.equals(mVersionCode, mPluginInfo.version);
    }

    private File getApkFile() {
        return new File(PathManager.internal(mContext).getApkFilePath(getPluginName(), mVersionCode));
    }

    private static Attributes readManifest(File file) {
        // A missing file, a file that is not a zip and a package without a manifest all give null;
        // try-with-resources closes the jar.
        try (JarFile jar = new JarFile(file)) {
            Manifest manifest = jar.getManifest();
            return manifest == null ? null : manifest.getMainAttributes();
        } catch (IOException e) {
            return null;
        }
    }
}
