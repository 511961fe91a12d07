// Stand-in for the Flutter engine: no Dart VM runs here. The engine owns the messenger that the
// app's channels are put on and that a caller (the start command, a test) calls as Dart would.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
