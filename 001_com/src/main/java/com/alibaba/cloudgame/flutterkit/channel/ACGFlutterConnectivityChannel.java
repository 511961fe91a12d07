/*
 * Streams network type changes to Dart and answers getNetworkType on request. On API 24 and up,
 * onListen registers a default-network callback whose events are posted to the main thread. On
 * older versions it registers this object as a receiver for CONNECTIVITY_ACTION broadcasts.
 * onCancel undoes whichever registration onListen made, and the sink stored in onListen is shared
 * by both event paths.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.alibaba.cloudgame.flutterkit.utils.Connectivity;
import com.quatero.cloudgame.widget.ContextUtil;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ACGFlutterConnectivityChannel
        extends BroadcastReceiver
        implements EventChannel.StreamHandler, MethodChannel.MethodCallHandler {

    private Connectivity connectivity;
    private ConnectivityManager.NetworkCallback networkCallback; // to listen network change
    private EventChannel.EventSink events;
    private Context context;

    /**
     * NetworkCallback methods run on a ConnectivityManager thread, and Flutter event sinks must be
     * used on the main thread. This handler moves sends there.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ACGFlutterConnectivityChannel(Context context) {
        this.context = context;
        // Falls back to the application-wide context when none is given, so the
        // ConnectivityManager lookup below has a context to use.
        if (this.context == null) {
            this.context = ContextUtil.getContext();
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivity = new Connectivity(connectivityManager);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        this.events = events;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    sendEvent();
                }

                @Override
                public void onLost(Network network) {
                    sendEvent();
                }
            };
            ConnectivityManager connectivityManager = connectivity.getConnectivityManager();
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } else {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(this, filter);
        }
    }

    @Override
    public void onCancel(Object arguments) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (networkCallback != null) {
                ConnectivityManager connectivityManager = connectivity.getConnectivityManager();
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        } else {
            // Requires onListen to have registered this receiver first; Android throws when
            // unregistering a receiver that is not registered.
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "getNetworkType":
                result.success(connectivity.getNetworkType());
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * Broadcasts to a context-registered receiver arrive on the main thread by default, so no
     * posting is needed. Before onListen, events is null and broadcasts are ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (events != null) {
            events.success(connectivity.getNetworkType());
        }
    }

    /**
     * The network type is read when the posted runnable runs, not at the moment the callback
     * fired.
     */
    private void sendEvent() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                events.success(connectivity.getNetworkType());
            }
        };
        mainHandler.post(runnable);
    }
}
