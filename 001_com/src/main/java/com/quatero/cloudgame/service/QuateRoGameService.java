/*
 * Keeps one process-wide registry from a class to a service object, so one component registers an
 * implementation and another looks it up by the same class. Each static method works on the single
 * sInstance map, keyed by com.calbetra.agileplugin.redirect.Class.getName of the class.
 * Registering a class again replaces the earlier object.
 */
package com.quatero.cloudgame.service;

import android.support.annotation.NonNull;

import java.util.HashMap;

public class QuateRoGameService {
    static private QuateRoGameService sInstance = new QuateRoGameService();
    private HashMap<String, Object> mServices;

    public QuateRoGameService() {
        mServices = new HashMap<String, Object>(12);
    }

    static public boolean registerService(@NonNull Class cls, @NonNull Object service){
        sInstance.mServices.put(com.calbetra.agileplugin.redirect.Class.getName(cls), service);
        return true;
    }

    static public <T> T getService(@NonNull Class<T> cls) {
        String key = com.calbetra.agileplugin.redirect.Class.getName(cls);
        // Returns null when nothing is registered; the cast is unchecked, so an object of the
        // wrong type fails only at the caller.
        if (sInstance.mServices.containsKey(key) == false) {
            return null;
        }

        return (T) sInstance.mServices.get(key);
    }

    static public void unRegisterService(@NonNull Class cls) {
        if (sInstance.mServices.size() <= 0) {
            return;
        }

        // services are stored under the class name
        String key = com.calbetra.agileplugin.redirect.Class.getName(cls);
        if (sInstance.mServices.containsKey(key)) {
            sInstance.mServices.remove(key);
        }
    }

}
