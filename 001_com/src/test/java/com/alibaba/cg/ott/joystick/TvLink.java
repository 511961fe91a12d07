package com.alibaba.cg.ott.joystick;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.cg.ott.helper.HostApp;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.TvStandIn;

/** Test helper: runs the main looper until a condition holds; opens a TV session as the app does. */
public final class TvLink {

    public static void await(BooleanSupplier cond) throws InterruptedException {
        if (!HostApp.waitFor(cond)) {
            throw new AssertionError("timed out");
        }
    }

    /** Runs the app's clock on by the given seconds. */
    public static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** The codes of the game-event broadcasts from now on. */
    public static List<String> events() {
        List<String> codes = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getStringExtra("EVENT_CODE"));
            }
        }, new IntentFilter("ACTION_ACG_GAMEEVENT"));
        return codes;
    }

    /** Connects to the stand-in TV through the adapter, as the connect screen does. */
    public static CGJoyStickAdapter connect() throws InterruptedException {
        TvStandIn.start();
        List<String> codes = events();
        CGJoyStickAdapter adapter = new CGJoyStickAdapter();
        adapter.connectWithIp(RuntimeEnvironment.getApplication(), "127.0.0.1", String.valueOf(TvStandIn.port()));
        await(() -> codes.contains("3001010"));
        return adapter;
    }
}
