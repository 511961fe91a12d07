// Stand-in for Orange (the remote config SDK). It serves the namespaces of the config file shipped in
// stubs/ (resource standin/orange.json: namespace -> key -> string value), loaded on first use.
// updateConfigs(namespace, configs) is what a push from the config server does: it replaces the
// namespace and calls its listeners; the start command or a test calls it. registerListener's
// boolean is read as "call the listener at once with the namespace's configs, when it has some".
package com.taobao.orange;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrangeConfig {
    private static final String TAG = "Orange";
    private static final String CONFIG_FILE = "standin/orange.json";
    private static final OrangeConfig sInstance = new OrangeConfig();

    private Map<String, Map<String, String>> mNamespaces;
    private final Map<String, List<OConfigListener>> mListeners = new HashMap<>();

    public static OrangeConfig getInstance() {
        return sInstance;
    }

    public void init(Context context, String appKey, String appVersion, int env) {
        Log.i(TAG, "init appKey=" + appKey + " appVersion=" + appVersion + " env=" + env
                + " namespaces=" + namespaces().keySet());
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        Map<String, String> configs = getConfigs(namespace);
        String value = configs == null ? null : configs.get(key);
        return value == null ? defaultValue : value;
    }

    /** A copy of the namespace's configs, or null for a namespace the config does not hold. */
    public synchronized Map<String, String> getConfigs(String namespace) {
        Map<String, String> configs = namespaces().get(namespace);
        return configs == null ? null : new HashMap<>(configs);
    }

    public void registerListener(String[] namespaces, OConfigListener listener, boolean callNow) {
        if (namespaces == null || listener == null) {
            return;
        }
        for (String namespace : namespaces) {
            Map<String, String> configs;
            synchronized (this) {
                List<OConfigListener> list = mListeners.get(namespace);
                if (list == null) {
                    list = new ArrayList<>();
                    mListeners.put(namespace, list);
                }
                list.add(listener);
                configs = getConfigs(namespace);
            }
            if (callNow && configs != null) {
                listener.onConfigUpdate(namespace, configs);
            }
        }
    }

    /** Replaces the namespace's configs, as a push from the config server does, and tells its listeners. */
    public void updateConfigs(String namespace, Map<String, String> configs) {
        List<OConfigListener> listeners;
        synchronized (this) {
            namespaces().put(namespace, new HashMap<>(configs));
            List<OConfigListener> list = mListeners.get(namespace);
            listeners = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        Log.i(TAG, "update " + namespace + " " + configs + " listeners=" + listeners.size());
        for (OConfigListener listener : listeners) {
            listener.onConfigUpdate(namespace, new HashMap<>(configs));
        }
    }

    private synchronized Map<String, Map<String, String>> namespaces() {
        if (mNamespaces == null) {
            mNamespaces = new HashMap<>();
            try (InputStream in = OrangeConfig.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
                Map<String, Map<String, String>> read = new Gson().fromJson(
                        new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, Map<String, String>>>() { }.getType());
                mNamespaces.putAll(read);
            } catch (Exception e) {
                Log.e(TAG, "cannot read " + CONFIG_FILE, e);
            }
        }
        return mNamespaces;
    }
}
