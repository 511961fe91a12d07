package com.calbetra.agileplugin.redirect;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shim through which plug-in code inflates its layouts; with one resource table it passes straight
 * to the given inflater.
 */
public class LayoutInflater {

    public static View inflate(android.view.LayoutInflater inflater, int resource, ViewGroup root) {
        return inflater.inflate(resource, root);
    }

    public static View inflate(android.view.LayoutInflater inflater, int resource, ViewGroup root, boolean attachToRoot) {
        return inflater.inflate(resource, root, attachToRoot);
    }
}
