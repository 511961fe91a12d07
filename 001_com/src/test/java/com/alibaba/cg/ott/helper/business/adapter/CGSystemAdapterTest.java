/*
 * Exercises the cgSystem method channel on the Flutter engine after XFlutter and XProtocol have
 * run, with stored preferences cleared first. One test shows a local notification while the app is
 * in the background and taps it through its content intent. It checks that the app's task is
 * raised, that a broadcast-action URL is sent locally with its url extra, and that a backdoor URL
 * opens CGHelperInfoActivity. The other test turns notifications off and answers the permission
 * prompt until it stops appearing. It then checks the settings shortcut and the permission query
 * once notifications are on. The RaisedTasks shadow replaces moveTaskToFront so that raised task
 * ids can be compared.
 */
package com.alibaba.cg.ott.helper.business.adapter;

import static com.alibaba.cg.ott.helper.HostApp.click;
import static com.alibaba.cg.ott.helper.HostApp.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.cg.ott.helper.application.tasks.XFlutter;
import com.alibaba.cg.ott.helper.application.tasks.XProtocol;
import com.alibaba.cg.ott.helper.business.backdoor.CGHelperInfoActivity;
import com.alibaba.cg.ott.helper.business.middle.agoo.LocalPushReceiver;
import com.alibaba.cg.ott.helper.business.middle.agoo.NotificationVO;
import com.alibaba.cg.ott.helper.business.middle.agoo.PushMonitorLog;
import com.alibaba.cg.ott.helper.business.middle.agoo.PushUtil;
import com.alibaba.cg.ott.helper.business.welcome.WelcomeActivity;
import com.idlefish.flutterboost.FlutterBoost;
import com.quatero.cloudgame.widget.StorageTools;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Through the Flutter cgSystem channel the boot puts on the engine: a local
 * notification and its tap; the notification permission, its prompt limited per day, settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CGSystemAdapterTest.RaisedTasks.class)
public class CGSystemAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** The system's task list: records the tasks brought to the front. */
    @Implements(ActivityManager.class)
    public static class RaisedTasks extends ShadowActivityManager {
        /**
         * Static because Robolectric creates the shadow, not the test; the test clears it before
         * use so earlier runs leave nothing in it.
         */
        static final List<Integer> raised = new ArrayList<>();

        @Implementation
        protected void moveTaskToFront(int taskId, int flags) {
            // Only records the id; no task is moved.
            raised.add(taskId);
        }
    }

    @Before
    public void boot() {
        StorageTools.getSharedPreferences(app).edit().clear().commit(); // kept by the app across tests
        new XFlutter(app, true).run(); // as MainBootProject runs them
        new XProtocol(app, true).run();
    }

    private static DartExecutor.Reply cgSystem(String method, Object arguments) {
        DartExecutor.Reply reply = FlutterBoost.instance().getEngine().getDartExecutor()
                .invoke("com.alibaba.cloudgame/cgSystem", method, arguments);
        // Idles the main looper so that work posted by the call runs before the caller reads the
        // reply.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** Taps the notification on show and runs what its broadcast reaches. */
    private Notification tap() throws Exception {
        // The notification is looked up by LocalPushReceiver.NOTIFY_ID after each show, so each
        // new notification in a test takes the place of the one tapped before.
        Notification shown = shadowOf(notifications).getNotification(LocalPushReceiver.NOTIFY_ID);
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    @Test
    public void showPushShowsANotificationWhoseTapRaisesBroadcastsOrOpens() throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.id = 7;
        task.baseActivity = task.topActivity = new ComponentName(app, WelcomeActivity.class);
        // Task 7 has WelcomeActivity as both base and top activity, giving the tap a task of this
        // app to bring forward; its id is expected after each tap.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        RaisedTasks.raised.clear();
        Robolectric.buildActivity(Activity.class).setup().pause().stop(); // the app went to the background

        assertEquals(true, cgSystem("showPush", Map.of("title", "排队完成", "subTitle", "轮到你进入游戏了")).result);
        assertEquals("排队完成", shadowOf(tap()).getContentTitle());
        assertEquals(List.of(7), RaisedTasks.raised);
        assertEquals("qw_notification_channel", shadowOf(notifications).getNotificationChannels().get(0).getId());

        List<String> tapped = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tapped.add(intent.getStringExtra("url"));
            }
        }, new IntentFilter("QWPushNotificationTapNotification"));
        NotificationVO push = new NotificationVO();
        // With push_action=broadcast the tap sends the URL as a local
        // QWPushNotificationTapNotification broadcast and still raises task 7, so the raised list
        // becomes [7, 7].
        push.url = "acg://flutter?flutter_path=/queue&push_action=broadcast";
        PushUtil.showNotification(push, new PushMonitorLog());
        tap();
        assertEquals(List.of(push.url), tapped);
        assertEquals(List.of(7, 7), RaisedTasks.raised);

        // Without the broadcast action the tap opens the link as a page, here the backdoor link.
        push.url = "otthelper://backdoor?testKey=k";
        PushUtil.showNotification(push, new PushMonitorLog());
        tap();
        assertEquals(CGHelperInfoActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationPromptStopsAtItsDailyLimit() {
        // The activity gives the prompt dialog a window and is destroyed at the end.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(notifications).setNotificationsEnabled(false);
        assertEquals(false, cgSystem("hasNotificationPermission", null).result);

        DartExecutor.Reply first = cgSystem("showNotificationPermissionDialogIfCan", null);
        click("去开启");
        // In this test the reply is 2 after a prompt answered by opening settings, 1 after a
        // declined prompt, and 0 when nothing was shown.
        assertEquals(2, first.result);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The first prompt already counted, so this loop shows the second and third; the fourth
        // call returns 0 and leaves no permission dialog.
        for (int shown = 2; shown <= 3; shown++) { // remote config: 3 a day
            DartExecutor.Reply next = cgSystem("showNotificationPermissionDialogIfCan", null);
            click("暂不开启");
            assertEquals(1, next.result);
        }
        assertEquals(0, cgSystem("showNotificationPermissionDialogIfCan", null).result);
        assertNull(dialogWith("权限申请"));

        // gotoNotificationSettings opens the same settings screen directly, without a prompt.
        assertEquals(true, cgSystem("gotoNotificationSettings", null).result);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(notifications).setNotificationsEnabled(true);
        assertEquals(true, cgSystem("hasNotificationPermission", null).result);
        assertEquals(0, cgSystem("showNotificationPermissionDialogIfCan", null).result);
        page.destroy();
    }
}
