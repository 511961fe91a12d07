/*
 * Loads the list of bundled plug-ins in initPluginInfo, which resets all state, then installs them
 * on demand and drives their updates. install registers the caller's listeners, then checks the
 * plug-in's package and creates its Application while holding that plug-in's own lock. It tells
 * the listeners afterwards and, on success, starts updatePlugin. The manager's lock guards the
 * maps, the set and the flags, and listeners are called outside it. An update result goes to
 * whatever update listeners the plug-in has at the moment the result arrives.
 */
package com.calbetra.agileplugin;

import android.app.Application;

import com.calbetra.agileplugin.entity.InstallResult;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.log.ALog;
import com.calbetra.agileplugin.network.AgileHttpUtils;
import com.calbetra.agileplugin.update.AgilePluginUpdater;
import com.calbetra.agileplugin.update.IPluginUpdateListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The plug-ins the app bundles (agileplugin/plugins.json on the class path: name, version,
 * versionName, application) and their install and update. Installing creates a plug-in's
 * Application once; after it, unless debug mode is on or auto-update is off for the plug-in, the
 * update check runs and its result goes to the plug-in's update listeners.
 */
public class AgilePluginManager {
    private static final String TAG = "APlugin";
    private static final String PLUGIN_LIST = "agileplugin/plugins.json";
    /**
     * Error codes of install besides AgilePlugin's PREPARE_ codes, which install passes on
     * unchanged.
     */
    public static final int ERROR_NO_PLUGIN = -101;
    public static final int ERROR_APPLICATION = -102;
    private static final AgilePluginManager sInstance = new AgilePluginManager();

    private Application mApplication;
    private ClassLoader mClassLoader;
    private boolean mDebugMode;
    /**
     * In the order of plugins.json; a name listed twice appears twice here but keeps only its last
     * AgilePlugin in mPlugins.
     */
    private final List<PluginInfo> mPluginInfoList = new ArrayList<>();
    private final Map<String, AgilePlugin> mPlugins = new HashMap<>();
    /**
     * Keyed by plug-in name; these maps and the set are plain collections and are touched only
     * under this object's lock.
     */
    private final Map<String, List<IPluginInitListener>> mInitListeners = new HashMap<>();
    private final Map<String, List<IPluginUpdateListener>> mUpdateListeners = new HashMap<>();
    private final Set<String> mAutoUpdateDisabled = new HashSet<>();

    public static AgilePluginManager instance() {
        return sInstance;
    }

    /**
     * Debug mode leaves the plug-ins at the versions they have: no update check after install.
     */
    public synchronized void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public synchronized void initPluginInfo(Application application, ClassLoader classLoader) {
        mApplication = application;
        mClassLoader = classLoader;
        // Everything registered earlier is dropped, listeners and disabled auto-updates included,
        // so such calls made before this one are lost.
        mPluginInfoList.clear();
        mPlugins.clear();
        mInitListeners.clear();
        mUpdateListeners.clear();
        mAutoUpdateDisabled.clear();
        // A missing resource makes in null, so in.read throws; like a JSON error, this is caught
        // and logged, and the plug-ins read before the failure stay listed. For example, if the
        // third entry lacks "application", the first two are kept.
        try (InputStream in = classLoader.getResourceAsStream(PLUGIN_LIST)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            JSONArray list = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                PluginInfo info = new PluginInfo();
                info.name = item.getString("name");
                info.version = item.getString("version");
                // optString gives "" when versionName is absent, while the other three keys are
                // required.
                info.versionName = item.optString("versionName");
                info.applicationName = item.getString("application");
                mPluginInfoList.add(info);
                mPlugins.put(info.name, new AgilePlugin(application, info));
            }
        } catch (Exception e) {
            ALog.e(TAG, "can not read " + PLUGIN_LIST, e);
        }
    }

    public synchronized List<PluginInfo> getPluginInfoList() {
        // Returns a copy, so callers can iterate it while initPluginInfo runs on another thread.
        return new ArrayList<>(mPluginInfoList);
    }

    public synchronized AgilePlugin getPlugin(String pluginName) {
        return mPlugins.get(pluginName);
    }

    public synchronized void disableAutoUpdatePlugin(String pluginName) {
        mAutoUpdateDisabled.add(pluginName);
    }

    public synchronized void addPluginUpdateListener(String pluginName, IPluginUpdateListener listener) {
        listOf(mUpdateListeners, pluginName).add(listener);
    }

    public synchronized void removePluginInitListener(String pluginName, IPluginInitListener listener) {
        listOf(mInitListeners, pluginName).remove(listener);
    }

    /**
     * Installs the plug-in at its recorded version and tells its init listeners. A version whose
     * package does not check is dropped for the base version, which the next install takes.
     */
    public void install(String pluginName, IPluginInitListener initListener, IPluginUpdateListener updateListener) {
        // The cost reported in the result counts from here, so time spent waiting for either lock
        // is included.
        long start = System.currentTimeMillis();
        AgilePlugin plugin;
        synchronized (this) {
            plugin = mPlugins.get(pluginName);
            listOf(mInitListeners, pluginName).add(initListener);
            if (updateListener != null) {
                listOf(mUpdateListeners, pluginName).add(updateListener);
            }
        }
        int errorCode = 0;
        Throwable error = null;
        if (plugin == null) {
            errorCode = ERROR_NO_PLUGIN;
            error = new IllegalArgumentException("no plugin " + pluginName);
        } else {
            // The plug-in's own lock makes concurrent installs of one plug-in run one at a time:
            // the first creates the Application, and later ones find it set and succeed with code
            // 0 without preparing again.
            synchronized (plugin) {
                if (plugin.getApplication() == null) {
                    int prepared = plugin.prepare();
                    if (prepared != AgilePlugin.PREPARE_OK) {
                        errorCode = prepared;
                        error = new IllegalStateException(pluginName + " version " + plugin.getVersionCode() + " is not usable");
                        // initPluginVersion then re-reads the recorded version, so the in-memory
                        // version matches what was just reset.
                        plugin.resetVersion();
                        plugin.initPluginVersion();
                    } else {
                        try {
                            plugin.createApplication(mApplication, mClassLoader);
                        } catch (Throwable e) {
                            errorCode = ERROR_APPLICATION;
                            error = e instanceof InvocationTargetException ? e.getCause() : e;
                        }
                    }
                }
            }
        }
        InstallResult result = new InstallResult(errorCode, error, "cost=" + (System.currentTimeMillis() - start) + "ms");
        List<IPluginInitListener> listeners;
        boolean autoUpdate;
        synchronized (this) {
            // Every init listener still registered for the plug-in is told, not just this call's.
            // On success the list is dropped; on failure it is kept, so those listeners hear the
            // next install's result as well. On failure the caller's update listener is removed,
            // since no update follows.
            listeners = new ArrayList<>(listOf(mInitListeners, pluginName));
            if (error == null) {
                mInitListeners.remove(pluginName);
            } else {
                listOf(mUpdateListeners, pluginName).remove(updateListener);
            }
            // Read under the lock, so it sees any setDebugMode or disableAutoUpdatePlugin call
            // that has already finished.
            autoUpdate = !mDebugMode && !mAutoUpdateDisabled.contains(pluginName);
        }
        // Logged at error level for every install; error is null on success.
        ALog.e(TAG, "install " + pluginName + " code=" + errorCode + " " + result.getTimeInfo(), error);
        for (IPluginInitListener listener : listeners) {
            if (error == null) {
                listener.onInitSuccess(result);
            } else {
                listener.onInitFailure(result);
            }
        }
        if (error == null && autoUpdate) {
            updatePlugin(pluginName);
        }
    }

    /**
     * Checks for an update of the plug-in; the result goes to its update listeners.
     */
    public void updatePlugin(final String pluginName) {
        AgilePlugin plugin = getPlugin(pluginName);
        // Without the plug-in or an HTTP client the check is skipped and no listener is called.
        if (plugin == null || AgileHttpUtils.getHttpClient() == null) {
            ALog.e(TAG, "can not update " + pluginName);
            return;
        }
        AgilePluginUpdater.checkUpdate(mApplication, plugin, new IPluginUpdateListener() {
            @Override
            public void onSuccess(UpdateResult updateResult) {
                // The listener list is copied under the lock when each result arrives, so
                // listeners added while the check runs are included and iterating cannot clash
                // with addPluginUpdateListener.
                for (IPluginUpdateListener listener : updateListeners(pluginName)) {
                    listener.onSuccess(updateResult);
                }
            }

            @Override
            public void onFailure(UpdateResult updateResult) {
                for (IPluginUpdateListener listener : updateListeners(pluginName)) {
                    listener.onFailure(updateResult);
                }
            }
        });
    }

    private synchronized List<IPluginUpdateListener> updateListeners(String pluginName) {
        return new ArrayList<>(listOf(mUpdateListeners, pluginName));
    }

    /**
     * Creates and stores an empty list on first use, so even a lookup or removal for an unknown
     * name leaves an entry; callers must hold the manager's lock.
     */
    private static <T> List<T> listOf(Map<String, List<T>> map, String pluginName) {
        List<T> list = map.get(pluginName);
        if (list == null) {
            list = new ArrayList<>();
            map.put(pluginName, list);
        }
        return list;
    }
}
