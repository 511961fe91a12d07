/*
 * Keeps one process-wide list of action strings that callers can add, remove, clear and query.
 * Duplicate adds are ignored, so each action appears at most once.
 */
package com.alibaba.cloudgame.flutterkit.model;

import java.util.ArrayList;

public class ACGBusinessBroadcast {
    private final ArrayList<String> actionList = new ArrayList<>();

    /**
     * Holder class: the instance is built when getInstance first loads this class, and JVM class
     * initialisation creates it only once.
     */
    private static class SingletonHandler {
        private final static ACGBusinessBroadcast instance = new ACGBusinessBroadcast();
    }

    public static ACGBusinessBroadcast getInstance() {
        return ACGBusinessBroadcast.SingletonHandler.instance;
    }

    public void addAction(String action) {
        if (!this.actionList.contains(action)) this.actionList.add(action);
    }

    public void removeAction(String action) {
        this.actionList.remove(action);
    }

    public void clearAction() {
        this.actionList.clear();
    }

    public boolean hasAction(String action) {
        return this.actionList.contains(action);
    }
}
