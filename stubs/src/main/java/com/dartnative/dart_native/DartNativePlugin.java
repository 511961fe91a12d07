// Stand-in for the dart_native Flutter plug-in, through which Dart calls Java classes by name. No
// Dart runs here, so the path of its native library is not kept.
package com.dartnative.dart_native;

public class DartNativePlugin {
    public static void setSoPath(String path) {
    }
}
