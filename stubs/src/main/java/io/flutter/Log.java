// Stand-in for the Flutter engine's io.flutter.Log: hands each line to android.util.Log.
package io.flutter;

public final class Log {
    private Log() {}

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
