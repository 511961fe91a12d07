// Stand-in for SecurityGuard, which holds the app's keys: initialize reads the settings file
// securityguard.properties from the class path (shipped in stubs/src/main/resources), and the
// static data store answers from it: "appkey.<index>" and "extra.<key>".
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.util.Log;

import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SecurityGuardManager {
    private static final String TAG = "SecurityGuard";
    private static final String SETTINGS = "securityguard.properties";
    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();
    private static final Initializer INITIALIZER = new Initializer();
    private static volatile Properties data;

    private final IStaticDataStoreComponent staticDataStore = new IStaticDataStoreComponent() {
        @Override
        public String getAppKeyByIndex(int index) {
            return settings().getProperty("appkey." + index);
        }

        @Override
        public String getExtraData(String key) {
            return settings().getProperty("extra." + key);
        }
    };

    public static class Initializer {
        /** 0 when the settings are read, 1 when the file is missing or unreadable. */
        public int initialize(Context context) {
            return load() ? 0 : 1;
        }
    }

    public static Initializer getInitializer() {
        return INITIALIZER;
    }

    public static SecurityGuardManager getInstance(Context context) {
        return INSTANCE;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return staticDataStore;
    }

    private static synchronized boolean load() {
        if (data != null) {
            return true;
        }
        try (InputStream in = SecurityGuardManager.class.getClassLoader().getResourceAsStream(SETTINGS)) {
            if (in == null) {
                Log.e(TAG, SETTINGS + " is not on the class path");
                return false;
            }
            Properties p = new Properties();
            p.load(in);
            data = p;
            return true;
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + SETTINGS, e);
            return false;
        }
    }

    /** Read on first use, so a lookup before initialize still finds the data. */
    private static Properties settings() {
        return load() ? data : new Properties();
    }
}
