/*
 * Connects Flutter platform channels to native handlers on one BinaryMessenger. registerWith
 * creates one MethodChannel per feature, all named under a shared prefix, and attaches a new
 * handler to each. The notification and connectivity handlers also serve an EventChannel, using
 * the same object, so their method calls and event streams share state. After the feature channels
 * it registers the audioplayers plugin, configures DartNative and creates the global event
 * channel. That channel is kept in a static field that getGlobalMethod reads, so the field stays
 * null until registerWith has run, and each later run replaces it.
 */
package com.alibaba.cloudgame.flutterkit;

import android.content.Context;

import com.alibaba.cloudgame.flutterkit.channel.ACGAgilePluginChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterAlbumChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterConnectivityChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterEnvironmentChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterGamePadChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterInputChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterMonitorChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterMtopChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterNavigatorChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterNotificationChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterOrangeChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterScanChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterSettingChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterSystemChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterTLogChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterUTChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterUploaderChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterUserChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterVitalityChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGPreloadChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGVibratePlugin;
import com.alibaba.cloudgame.flutterkit.channel.lottie.ACGLottieChannel;
import com.alibaba.cloudgame.flutterkit.channel.rtc.ACGFlutterRTCChannel;
import com.dartnative.dart_native.DartNativePlugin;
import com.quatero.cloudgame.service.base.ACGChannelMonitorListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import xyz.luan.audioplayers.AudioplayersPlugin;

public class ACGFlutterManager {
    /**
     * Assigned only by registerMethodChannel. It is the one channel this class keeps, because
     * native code needs it later to reach Dart.
     */
    private static MethodChannel sMethodChannel;

    /**
     * Passes a null monitor listener. Only the mtop handler receives the listener, so this
     * overload changes nothing else.
     */
    public static void registerWith(Context context, BinaryMessenger binaryMessenger) {
        registerWith(context, binaryMessenger, null);
    }

    /**
     * Each channel object is dropped after its handler is set. setMethodCallHandler binds the
     * handler to the messenger under the channel name, so the binding outlives the local variable.
     * Registering the same name on the same messenger again replaces the earlier handler.
     */
    public static void registerWith(Context context, BinaryMessenger binaryMessenger, ACGChannelMonitorListener monitorListener) {
        MethodChannel methodChannel = null;
        MethodChannel.MethodCallHandler handler = null;

        methodChannel = new MethodChannel(binaryMessenger, channelName("album"));
        handler = new ACGFlutterAlbumChannel();
        methodChannel.setMethodCallHandler(handler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("input"));
        handler = new ACGFlutterInputChannel();
        methodChannel.setMethodCallHandler(handler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("environment"));
        handler = new ACGFlutterEnvironmentChannel();
        methodChannel.setMethodCallHandler(handler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("tlog"));
        handler = new ACGFlutterTLogChannel();
        methodChannel.setMethodCallHandler(handler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("monitor"));
        handler = new ACGFlutterMonitorChannel();
        methodChannel.setMethodCallHandler(handler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("mtop"));
        // setMonitorListener returns the handler itself, so it can be assigned directly;
        // monitorListener may be null here.
        handler = new ACGFlutterMtopChannel().setMonitorListener(monitorListener);
        methodChannel.setMethodCallHandler(handler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("nav"));
        handler = new ACGFlutterNavigatorChannel();
        methodChannel.setMethodCallHandler(handler);

        // The same instance handles both the "notification" calls and the "notificationDispatch"
        // stream, so both sides see one handler's state.
        ACGFlutterNotificationChannel notificationHandler = new ACGFlutterNotificationChannel();
        methodChannel = new MethodChannel(binaryMessenger, channelName("notification"));
        methodChannel.setMethodCallHandler(notificationHandler);
        EventChannel notificationEventChannel = new EventChannel(binaryMessenger, channelName("notificationDispatch"));
        notificationEventChannel.setStreamHandler(notificationHandler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("rtc"));
        handler = new ACGFlutterRTCChannel();
        methodChannel.setMethodCallHandler(handler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("scan"));
        handler = new ACGFlutterScanChannel();
        methodChannel.setMethodCallHandler(handler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("uploader"));
        handler = new ACGFlutterUploaderChannel();
        methodChannel.setMethodCallHandler(handler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("user"));
        handler = new ACGFlutterUserChannel();
        methodChannel.setMethodCallHandler(handler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("ut"));
        handler = new ACGFlutterUTChannel();
        methodChannel.setMethodCallHandler(handler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("setting"));
        handler = new ACGFlutterSettingChannel();
        methodChannel.setMethodCallHandler(handler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("gamePad"));
        handler = new ACGFlutterGamePadChannel();
        methodChannel.setMethodCallHandler(handler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("cgorange"));
        handler = new ACGFlutterOrangeChannel();
        methodChannel.setMethodCallHandler(handler);

        // Needs a Context to reach ConnectivityManager. If context is null, its constructor falls
        // back to ContextUtil.getContext().
        ACGFlutterConnectivityChannel connectivityHandler = new ACGFlutterConnectivityChannel(context);
        methodChannel = new MethodChannel(binaryMessenger, channelName("connectivity"));
        methodChannel.setMethodCallHandler(connectivityHandler);
        // Dart listening on "connectivityDispatch" triggers onListen on connectivityHandler, which
        // starts watching the network; cancelling the stream stops it.
        EventChannel connectivityEventChannel = new EventChannel(binaryMessenger, channelName("connectivityDispatch"));
        connectivityEventChannel.setStreamHandler(connectivityHandler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("cgSystem"));
        handler = new ACGFlutterSystemChannel();
        methodChannel.setMethodCallHandler(handler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("cgVitalitySystem"));
        handler = new ACGFlutterVitalityChannel();
        methodChannel.setMethodCallHandler(handler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("cgPreload"));
        handler = new ACGPreloadChannel();
        methodChannel.setMethodCallHandler(handler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("cgAgilePlugin"));
        handler = new ACGAgilePluginChannel();
        methodChannel.setMethodCallHandler(handler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("lottie"));
        handler = new ACGLottieChannel();
        methodChannel.setMethodCallHandler(handler);

        methodChannel = new MethodChannel(binaryMessenger, channelName("acgvibrate"));
        // The vibrate handler is the only other handler here that receives the Context.
        handler = new ACGVibratePlugin(context);
        methodChannel.setMethodCallHandler(handler);

        AudioplayersPlugin.registerWith(context, binaryMessenger);
        DartNativePlugin.setSoPath("");
        // The global channel is created last, after all feature channels and plugins are
        // registered.
        registerMethodChannel(context, binaryMessenger);
    }

    private static void registerMethodChannel(Context context, BinaryMessenger binaryMessenger) {
        // No call handler is set here. Native code uses the channel from getGlobalMethod to call
        // into Dart.
        sMethodChannel = new MethodChannel(binaryMessenger, channelName("cgGlobalEvent"));
    }

    public static MethodChannel getGlobalMethod() {
        return sMethodChannel;
    }

    /**
     * Dart must use the full prefixed name. For example, channelName("album") gives
     * "com.alibaba.cloudgame/album".
     */
    private static String channelName(String suffix) {
        return "com.alibaba.cloudgame/" + suffix;
    }
}
