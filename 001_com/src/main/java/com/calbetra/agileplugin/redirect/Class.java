package com.calbetra.agileplugin.redirect;

/**
 * Shim through which plug-in code asks for a class name; all classes share one class path here.
 */
public class Class {

    public static String getName(java.lang.Class<?> cls) {
        return cls.getName();
    }
}
