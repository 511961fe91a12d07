package com.calbetra.agileplugin.redirect;

/**
 * Shim through which plug-in code sets window backgrounds from its resources; with one resource
 * table it passes straight to the window.
 */
public class Window {

    public static void setBackgroundDrawableResource(android.view.Window window, int resId) {
        window.setBackgroundDrawableResource(resId);
    }
}
