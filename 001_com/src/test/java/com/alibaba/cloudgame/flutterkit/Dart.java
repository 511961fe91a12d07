package com.alibaba.cloudgame.flutterkit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.cg.ott.helper.HostApp;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.HashMap;
import java.util.Map;

/** The Dart side of the channel tests: the boot's Flutter part, and calls made as Dart makes them. */
final class Dart {
    private Dart() {}

    /** The app's boot, as it runs once the user has agreed to the privacy terms; its XFlutter task sets up the engine. */
    static DartExecutor boot() throws Exception {
        HostApp.boot();
        return FlutterBoost.instance().getEngine().getDartExecutor();
    }

    /** Calls com.alibaba.cloudgame/CHANNEL and runs the main looper, so posted replies come in. */
    static DartExecutor.Reply call(DartExecutor dart, String channel, String method, Object arguments) {
        DartExecutor.Reply reply = dart.invoke("com.alibaba.cloudgame/" + channel, method, arguments);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
