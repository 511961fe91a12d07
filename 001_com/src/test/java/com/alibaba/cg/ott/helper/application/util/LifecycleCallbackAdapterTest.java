/*
 * Builds one activity with Robolectric, stops it and starts it again while two observers watch.
 * One is the OttHelperApplication instance, read for its activity count and current activity. The
 * other is a second LifecycleCallbackAdapter that only registers its receiver, as another process
 * would. A local receiver records the last segment of each background or foreground action, so the
 * order of the signals can be checked.
 */
package com.alibaba.cg.ott.helper.application.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.cg.ott.helper.business.OttHelperApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The main process counts its started activities, keeps the resumed one, tells background and
 * foreground, and another process's count follows the count it broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleCallbackAdapterTest {

    @Test
    public void countsActivitiesSignalsBackgroundAndForegroundAndSharesTheCount() {
        Application app = RuntimeEnvironment.getApplication();
        OttHelperApplication main = OttHelperApplication.getInstance();
        List<String> signals = new ArrayList<>();
        IntentFilter filter = new IntentFilter("com.quatero.cloudgame.intent.action.background");
        filter.addAction("com.quatero.cloudgame.intent.action.foreground");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                signals.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
            }
        }, filter);
        // This adapter only gets its receiver, so the counts read from it below show what reached
        // it by broadcast rather than from its own activity callbacks.
        LifecycleCallbackAdapter otherProcess = new LifecycleCallbackAdapter(app);
        otherProcess.registerReceiver(); // as OttHelperApplication does outside the main process

        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // Idling the main looper delivers the queued local broadcasts before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getActivityCount());
        assertSame(page.get(), main.getCurrentActivity());
        assertEquals(1, otherProcess.getActivityCount());

        // Stopping the only started activity brings both counts to 0 and raises background;
        // starting it again raises foreground, giving the two-item list at the end.
        page.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.getActivityCount());
        assertEquals(0, otherProcess.getActivityCount());
        page.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("background", "foreground"), signals);
    }
}
