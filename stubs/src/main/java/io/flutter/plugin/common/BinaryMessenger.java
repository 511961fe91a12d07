// Stand-in for the Flutter engine's BinaryMessenger. No Dart and no byte codec run here: the
// messenger keeps one handler per channel name and hands it values already shaped as Flutter's
// standard codec delivers them (see io.flutter.embedding.engine.dart.DartExecutor).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Puts the method call handler of a channel on the messenger; null takes it off. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Puts the stream handler of an event channel on the messenger; null takes it off. */
    void setStreamHandler(String channel, EventChannel.StreamHandler handler);
}
