// Stand-in for the dart_native Flutter plug-in, through which Dart calls Java classes by name. No
// Dart runs here; the path of its native library is only kept.
package com.dartnative.dart_native;

public class DartNativePlugin {
    private static String soPath;

    public static void setSoPath(String path) {
        soPath = path;
    }
}
