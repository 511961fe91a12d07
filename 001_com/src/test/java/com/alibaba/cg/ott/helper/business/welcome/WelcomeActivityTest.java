/*
 * Launches WelcomeActivity from the package's launcher intent and drives the consent dialog, the
 * boot it triggers, the permission request and the login-state handling. It does this through
 * clicks, local broadcasts and the main looper's clock. HostApp supplies the finished-task list,
 * the consent helpers and the dialog lookups. Preferences are cleared before each test and the
 * consent is forgotten after it, so each test begins as a fresh install. The tests cover agreeing,
 * refusing, the seven-day limit on permission requests, the freeze and login-failure dialogs, and
 * the 10 second login wait.
 */
package com.alibaba.cg.ott.helper.business.welcome;

import static com.alibaba.cg.ott.helper.HostApp.click;
import static com.alibaba.cg.ott.helper.HostApp.dialogWith;
import static com.alibaba.cg.ott.helper.HostApp.finishedTasks;
import static com.alibaba.cg.ott.helper.HostApp.logged;
import static com.alibaba.cg.ott.helper.HostApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.cg.ott.helper.HostApp;
import com.alibaba.cg.ott.helper.application.middle.mtop.CGHttpRequestAdapter;
import com.alibaba.cg.ott.helper.application.middle.orange.CGOrangeAdapter;
import com.alibaba.cg.ott.helper.application.middle.tlog.CGTLogAdapter;
import com.alibaba.cg.ott.helper.application.tasks.XCrashReporter;
import com.alibaba.cg.ott.helper.application.tasks.boot.BootPrivacyReceiver;
import com.alibaba.cg.ott.helper.application.util.LaunchUtils;
import com.alibaba.cg.ott.helper.business.adapter.CGSystemAdapter;
import com.alibaba.cloudgame.flutterkit.ACGFlutterActivity;
import com.idlefish.flutterboost.FlutterBoost;
import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.base.CGSystemProtocol;
import com.quatero.cloudgame.service.mtop.CGHttpRequestProtocol;
import com.quatero.cloudgame.service.orange.CGOrangeProtocol;
import com.quatero.cloudgame.service.passport.CGPassportProtocol;
import com.quatero.cloudgame.service.tlog.CGTlogProtocol;
import com.quatero.cloudgame.widget.StorageTools;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main process's start: the splash's consent, boot, permission prompt and login state. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void asInstalled() {
        StorageTools.getSharedPreferences(app).edit().clear().commit(); // kept by the app across tests
    }

    @After
    public void freshProcessNext() {
        HostApp.forgetConsent();
    }

    private ActivityController<WelcomeActivity> launch() {
        // Starts the splash with the launcher intent instead of a bare one, so it gets the intent
        // it gets from the home screen.
        return Robolectric.buildActivity(WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    @Test
    public void agreeBootsEveryTaskInOrderThenOpensTheFlutterHome() throws Exception {
        HostApp.startStandIns();
        for (Class<?> service : List.of(CGTlogProtocol.class, CGSystemProtocol.class, CGOrangeProtocol.class,
                CGHttpRequestProtocol.class)) {
            QuateRoGameService.unRegisterService(service); // as in a fresh process
        }
        WelcomeActivity welcome = launch().get();
        assertTrue(finishedTasks().isEmpty()); // nothing boots before the consent

        click("同意");
        assertTrue(shadowOf(app).getBroadcastIntents().stream() // other processes boot on it
                .anyMatch(sent -> BootPrivacyReceiver.BOOT_TASK_START_ACTION.equals(sent.getAction())));
        List<String> done = finishedTasks();
        // The first seven tasks must finish in this order before any other task is recorded.
        assertEquals(List.of("Flutter", "Security", "MTOP", "Orange", "UT", "OnlineMonitor", "CrashReporter"),
                done.subList(0, 7));
        List<String> second = new ArrayList<>(done.subList(7, done.size()));
        // IdelTask is taken out because it may finish after this list is read; it is awaited
        // separately below.
        second.remove("IdelTask");
        assertEquals(9, second.size()); // the workers' tasks interleave with those on the starting thread
        assertTrue(second.containsAll(List.of("Phenix", "Business", "WindVane", "XPluginInitTask")));
        // Among the interleaved tasks only Protocol before Update is fixed.
        assertTrue(second.indexOf("Protocol") < second.indexOf("Update"));
        // Keeping only the channel chain shows that Accs, Upload and TLog still finish in that
        // order.
        second.retainAll(List.of("Accs", "Upload", "TLog"));
        assertEquals(List.of("Accs", "Upload", "TLog"), second);
        assertTrue(waitFor(() -> finishedTasks().contains("IdelTask")));
        for (String task : finishedTasks()) { // each task's timing reaches the start-up report
            assertTrue(task, logged("AppMonitor", "task_name=" + task));
        }
        // what the tasks leave behind
        assertTrue(QuateRoGameService.getService(CGTlogProtocol.class) instanceof CGTLogAdapter);
        assertTrue(QuateRoGameService.getService(CGSystemProtocol.class) instanceof CGSystemAdapter);
        assertTrue(QuateRoGameService.getService(CGOrangeProtocol.class) instanceof CGOrangeAdapter);
        assertTrue(QuateRoGameService.getService(CGHttpRequestProtocol.class) instanceof CGHttpRequestAdapter);
        // The check compares the start of the class name, so it also accepts a nested or anonymous
        // class declared inside XCrashReporter.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName()
                .startsWith(XCrashReporter.class.getName()));
        DartExecutor.Reply background = FlutterBoost.instance().getEngine().getDartExecutor()
                .invoke("com.alibaba.cloudgame/cgSystem", "isAppInBackGround", null);
        // While the splash is resumed, the cgSystem channel reports the app as not in the
        // background.
        assertEquals(false, background.result);

        // the permission prompt, answered, then the Flutter home once the login state is known
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        // Answering the request with empty arrays is enough for the splash to go on to the login
        // wait and then finish.
        welcome.onRequestPermissionsResult(0x100, new String[0], new int[0]);
        assertTrue(waitFor(() -> welcome.isFinishing()));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(ACGFlutterActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("/", home.getStringExtra("url"));
    }

    @Test
    public void refusingExitsWithoutBooting() {
        WelcomeActivity welcome = launch().get();
        // Refusing leads to a second dialog, and its exit button is the one that ends the process.
        click("不同意");
        // exitCalled is true only for an attempted System.exit(0); another code or no exit gives
        // false.
        assertTrue(exitCalled(() -> click("退出应用")));
        assertTrue(welcome.isFinishing());
        assertTrue(finishedTasks().isEmpty());
        // needShowPrivacy stays true, so the next launch asks for consent again.
        assertTrue(LaunchUtils.needShowPrivacy(app));
    }

    @Test
    public void asksForPermissionsAtMostFiveTimesSevenDaysApart() {
        // With consent already recorded, each launch reaches the permission request.
        HostApp.consent();
        SharedPreferences prefs = StorageTools.getSharedPreferences(app);
        int asked = 0;
        for (int week = 0; week < 6; week++) {
            launch();
            launch(); // the same week asks once at most
            // Drains every started intent so that each request is counted once and the next week
            // starts with an empty queue.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                asked += PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()) ? 1 : 0;
            }
            // Weeks 0 to 4 add one request each, so asked reaches 5 in week 4 and stays 5 in week
            // 5, where min(6, 5) is 5.
            assertEquals(Math.min(week + 1, 5), asked);
            // Moving lastShowTime back by 604,800,000 ms plus 1 puts the last prompt just over
            // seven days in the past for the next launch.
            prefs.edit().putLong("lastShowTime", prefs.getLong("lastShowTime", 0) - 7 * 24 * 3600 * 1000L - 1).commit();
        }
    }

    @Test
    public void freezeAndLoginFailureBroadcastsShowTheirDialogs() {
        HostApp.consent();
        launch();
        // LocalBroadcastManager delivers through the main looper, hence the idle after each send.
        LocalBroadcastManager passport = LocalBroadcastManager.getInstance(app);
        passport.sendBroadcast(new Intent("ACGUserFreezeAccount").putExtra("title", "账号已冻结")
                .putExtra("message", "请联系客服").putExtra("positiveText", "我知道了"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialogWith("请联系客服"));
        click("我知道了");
        // Pressing the freeze dialog's button closes it.
        assertNull(dialogWith("请联系客服"));

        passport.sendBroadcast(new Intent("ACGUserLoginFail"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialogWith("你好像没有连网诶，去检查下叭"));
        click("知道了");
        // Confirming the login-failure dialog kills the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The login state unknown, the home opens after 10 s and the splash closes; a late broadcast opens no second. */
    @Test
    public void loginWaitTimeoutOpensTheHomeOnceAndClosesTheSplash() {
        HostApp.consent();
        QuateRoGameService.unRegisterService(CGPassportProtocol.class); // as before the passport starts
        WelcomeActivity welcome = launch().get();
        welcome.onRequestPermissionsResult(0x100, new String[0], new int[0]);
        // Advancing the main looper's clock by 10 s fires the login wait's timeout without a real
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(welcome.isFinishing());
        assertEquals(1, homeStarts());

        // A login-state broadcast after the timeout must not start a second home; homeStarts
        // drains the queue, so only starts made after the previous call count.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACGUserNeedLogin"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, homeStarts()); // no second start
    }

    /** The Flutter home starts since the last call. */
    private int homeStarts() {
        int starts = 0;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Matches on the component, so the permission request and other started intents are
            // skipped.
            starts += new ComponentName(app, ACGFlutterActivity.class).equals(next.getComponent()) ? 1 : 0;
        }
        return starts;
    }

    /** Whether the action ends the process (System.exit is stopped here so the test run goes on). */
    private static boolean exitCalled(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        // Allows every permission check except exit, which becomes an exception; the earlier
        // manager is put back in finally whatever happens.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The status goes into the message so that the caller can tell exit(0) from other
                // codes.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            return "exit 0".equals(e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
