// Stand-in for the Flutter engine's DartExecutor, the messenger between the Dart side and the
// platform channels. No Dart runs here: invoke() and listen() let a caller (the start command, a
// test) call a channel as Dart would, with the arguments shaped as Flutter's standard codec
// delivers them, and read the reply or the events back in the same shapes.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new ConcurrentHashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new ConcurrentHashMap<>();
    private final Map<String, EventStream> streams = new ConcurrentHashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        put(methodHandlers, channel, handler);
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        put(streamHandlers, channel, handler);
    }

    private static <T> void put(Map<String, T> handlers, String channel, T handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Calls a channel method as Dart's invokeMethod does. The handler runs on the main thread (at
     * once when called there, else posted to it). A channel without a handler answers
     * notImplemented (Dart's MissingPluginException); an exception out of the handler becomes the
     * error reply "error", as the engine makes it.
     */
    public Reply invoke(String channel, String method, Object arguments) {
        final Reply reply = new Reply();
        final MethodCall call = new MethodCall(method, decoded(arguments));
        onMainThread(() -> {
            MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
            if (handler == null) {
                reply.notImplemented();
                return;
            }
            try {
                handler.onMethodCall(call, reply);
            } catch (RuntimeException e) {
                Log.e(TAG, "Failed to handle method call " + channel + " " + method, e);
                reply.error("error", e.getMessage(), null);
            }
        });
        return reply;
    }

    /**
     * Listens to an event channel as a Dart stream subscription does. A channel has one listener at
     * a time: a new one cancels the one before, as the engine does.
     */
    public EventStream listen(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            throw new IllegalArgumentException("no stream handler on " + channel);
        }
        EventStream stream = new EventStream(channel, decoded(arguments));
        EventStream before = streams.put(channel, stream);
        if (before != null) {
            before.active = false;
            handler.onCancel(before.arguments);
        }
        handler.onListen(stream.arguments, stream);
        return stream;
    }

    private static void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * A value as it comes out of Flutter's standard codec on the other side: Map -> HashMap,
     * List -> ArrayList, whole numbers -> Integer, or Long past 32 bits, other numbers -> Double;
     * null, Boolean, String and typed arrays as they are. A JSON number with a fraction or an
     * exponent is a double, as Dart's jsonDecode reads it. Other values are refused, as the codec
     * refuses them.
     */
    public static Object decoded(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String || value instanceof byte[]
                || value instanceof int[] || value instanceof long[] || value instanceof double[]) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            String text = value.toString();
            if (text.contains(".") || text.contains("e") || text.contains("E")) {
                return Double.valueOf(text);
            }
            long whole = Long.parseLong(text);
            if (whole == (int) whole) {
                return Integer.valueOf((int) whole);
            }
            return Long.valueOf(whole);
        }
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(decoded(item));
            }
            return list;
        }
        if (value instanceof Map) {
            HashMap<Object, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(decoded(entry.getKey()), decoded(entry.getValue()));
            }
            return map;
        }
        throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
    }

    /** The answer to one method call, as the Dart side receives it; a second answer is refused. */
    public static final class Reply implements MethodChannel.Result {
        public enum Kind { NONE, SUCCESS, ERROR, NOT_IMPLEMENTED }

        private final CountDownLatch done = new CountDownLatch(1);
        public volatile Kind kind = Kind.NONE;
        /** The success value. */
        public volatile Object result;
        public volatile String errorCode;
        public volatile String errorMessage;
        public volatile Object errorDetails;

        @Override
        public void success(Object result) {
            submit(Kind.SUCCESS, decoded(result), null, null, null);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            submit(Kind.ERROR, null, errorCode, errorMessage, decoded(errorDetails));
        }

        @Override
        public void notImplemented() {
            submit(Kind.NOT_IMPLEMENTED, null, null, null, null);
        }

        private synchronized void submit(Kind kind, Object result, String code, String message, Object details) {
            if (this.kind != Kind.NONE) {
                throw new IllegalStateException("Reply already submitted");
            }
            this.result = result;
            this.errorCode = code;
            this.errorMessage = message;
            this.errorDetails = details;
            this.kind = kind;
            done.countDown();
        }

        /** Waits up to the given time for the answer; true once it came. */
        public boolean await(long millis) throws InterruptedException {
            return done.await(millis, TimeUnit.MILLISECONDS);
        }

        @Override
        public String toString() {
            switch (kind) {
                case SUCCESS:
                    return "success: " + result;
                case ERROR:
                    return "error: " + errorCode + ", " + errorMessage + ", " + errorDetails;
                case NOT_IMPLEMENTED:
                    return "notImplemented";
                default:
                    return "no reply";
            }
        }
    }

    /** One subscription to an event channel: the events it got, until it ends or is cancelled. */
    public final class EventStream implements EventChannel.EventSink {
        private final String channel;
        private final Object arguments;
        private volatile boolean active = true;
        public final List<Object> events = Collections.synchronizedList(new ArrayList<>());
        public volatile boolean ended;

        private EventStream(String channel, Object arguments) {
            this.channel = channel;
            this.arguments = arguments;
        }

        @Override
        public void success(Object event) {
            if (active && !ended) {
                events.add(decoded(event));
            }
        }

        @Override
        public void endOfStream() {
            ended = true;
        }

        /** Stops listening, as cancelling the Dart subscription does: the handler gets onCancel. */
        public void cancel() {
            if (active && streams.remove(channel, this)) {
                active = false;
                EventChannel.StreamHandler handler = streamHandlers.get(channel);
                if (handler != null) {
                    handler.onCancel(arguments);
                }
            }
        }
    }
}
