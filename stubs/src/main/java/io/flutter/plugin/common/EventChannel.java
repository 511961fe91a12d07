// Stand-in for the Flutter engine's EventChannel: a named stream that the Dart side listens to;
// the handler gets onListen with a sink for the events, and onCancel when Dart stops listening.
package io.flutter.plugin.common;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setStreamHandler(name, handler);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /** Calls after the end of the stream, or after Dart cancelled it, are dropped. */
    public interface EventSink {
        void success(Object event);

        void endOfStream();
    }
}
