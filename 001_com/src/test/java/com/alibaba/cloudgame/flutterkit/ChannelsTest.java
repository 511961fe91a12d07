/*
 * Exercises the app's native Flutter method channels by invoking them on the DartExecutor that
 * Dart.boot returns, naming each channel and method as Dart code would and checking the reply's
 * kind, result or error code. Dart.call idles the main looper after every invoke, so replies and
 * events posted there are in place before assertions read them. Event streams come from
 * dart.listen, and their events are read after another idle. State outside the engine (Robolectric
 * shadows for connectivity, preferences, vibrator and started activities, plus login state and
 * static channel fields) is set or read directly to show what each channel hands across.
 */
package com.alibaba.cloudgame.flutterkit;

import static com.alibaba.cg.ott.helper.HostApp.lastLog;
import static com.alibaba.cloudgame.flutterkit.Dart.call;
import static com.alibaba.cloudgame.flutterkit.Dart.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;

import com.alibaba.cloudgame.flutterkit.channel.ACGAgilePluginChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterNavigatorChannel;
import com.alibaba.cloudgame.flutterkit.channel.ACGPreloadChannel;
import com.ali.user.mobile.service.SignInService;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.dart.DartExecutor.Reply.Kind;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The Flutter channels that need no page, called through the engine the boot sets up. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced before every test by a fresh boot.
     */
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        dart = Dart.boot();
    }

    @Test
    public void environmentAndConnectivityReportTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network becomes the active one for the queries that follow.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The environment channel reports the type in upper case while the connectivity channel
        // below uses lower case.
        assertEquals(map("network", "WIFI"), call(dart, "environment", "fetchNetworkStatus", null).result);
        assertEquals(app.getPackageName(), call(dart, "environment", "getPackageName", null).result);
        assertEquals("wifi", call(dart, "connectivity", "getNetworkType", null).result);

        // Listening registers a network callback, which the loop below reaches through the shadow.
        DartExecutor.EventStream stream = dart.listen("com.alibaba.cloudgame/connectivityDispatch", null);
        // Cleared before onLost so the channel reads no active network and emits "none".
        shadowOf(cm).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("none"), stream.events);
        stream.cancel();
        // Cancelling the stream unregisters the callback; none may remain.
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void notificationBusCarriesSentActionsToObserversAddedBeforeTheStream() {
        // The observer is added before the stream opens, yet the later send still reaches the
        // stream.
        assertEquals("addObserver success", call(dart, "notification", "addObserver", map("action", "roomReady")).result);
        DartExecutor.EventStream stream = dart.listen("com.alibaba.cloudgame/notificationDispatch", null);
        // Values of several types, including an empty string and a boolean, to see which survive
        // the send.
        Map<String, Object> param = map("room", "r9", "seats", 4, "score", 1.5, "tags", Arrays.asList("a"),
                "owner", map("id", "u1"), "empty", "", "open", true);
        assertEquals(map("result", "WX_SUCCESS"),
                call(dart, "notification", "send", map("action", "roomReady", "param", param)).result);
        // The param's entries are merged into the event beside the action; "empty" and "open" do
        // not appear in it.
        assertEquals(Collections.singletonList(map("action", "roomReady", "room", "r9", "seats", 4, "score", 1.5,
                "tags", Arrays.asList("a"), "owner", map("id", "u1"))), stream.events);

        assertEquals("removeObserver success", call(dart, "notification", "removeObserver", map("action", "roomReady")).result);
        // A second removal of the same action is answered "no action" rather than an error.
        assertEquals("no action", call(dart, "notification", "removeObserver", map("action", "roomReady")).result);
        call(dart, "notification", "send", map("action", "roomReady"));
        // After removal the send delivers nothing; the stream still holds only the first event.
        assertEquals(1, stream.events.size());
    }

    @Test
    public void notificationChannelRefusesBadArguments() {
        // A non-map argument, a missing action, an empty action and an empty action on send each
        // get their own code.
        assertEquals("-201", call(dart, "notification", "addObserver", "roomReady").errorCode);
        assertEquals("-202", call(dart, "notification", "addObserver", map()).errorCode);
        assertEquals("-200", call(dart, "notification", "addObserver", map("action", "")).errorCode);
        assertEquals("-203", call(dart, "notification", "send", map("action", "")).errorCode);
    }

    @Test
    public void userChannelAnswersTheSignedInAccount() {
        // With nobody signed in the user info is an empty map.
        assertEquals(map(), call(dart, "user", "fetchUserInfo", null).result);
        SignInService.sendSmsCode("13800001111");
        String sms = lastLog("SMS");
        // Cuts the code out of the logged SMS text, between its label and the following comma, and
        // signs in with it.
        Login.onLoggedIn(SignInService.loginBySms("13800001111", sms.substring(sms.indexOf("验证码 ") + 4, sms.indexOf("，"))));
        // Idles so work posted by the login runs before afterLogin.
        shadowOf(Looper.getMainLooper()).idle();
        String model = "{\"mixUserId\":\"mx1\",\"userNick\":\"Ann\",\"userAvatar\":\"http://img/a.png\","
                + "\"userMobile\":\"138****1111\",\"isCertificated\":true}";
        // The model travels as a JSON string, whose fields fill the user info read next.
        assertEquals("success", call(dart, "user", "afterLogin", map("result", "success", "model", model)).result);

        Map<?, ?> info = (Map<?, ?>) call(dart, "user", "fetchUserInfo", null).result;
        assertEquals(Login.getSid(), info.get("acg_sessionToken"));
        // Certification and the logged-in flag are both true after a successful afterLogin.
        assertEquals(Arrays.asList(Login.getUserId(), "mx1", "Ann", "http://img/a.png", "138****1111", true, true),
                Arrays.asList(info.get("acg_userId"), info.get("acg_mixUserId"), info.get("acg_name"), info.get("acg_avatarImageUrl"),
                        info.get("acg_mobile"), info.get("acg_certification"), info.get("acg_islogin")));

        // Logging out answers true and empties the user info again.
        assertEquals(true, call(dart, "user", "loginOut", null).result);
        assertEquals(map(), call(dart, "user", "fetchUserInfo", null).result);
    }

    @Test
    public void userChannelRefusesBadAfterLoginArguments() {
        // A non-map, an empty model and a result other than "success" are rejected with distinct
        // codes.
        assertEquals("-200", call(dart, "user", "afterLogin", "success").errorCode);
        assertEquals("-203", call(dart, "user", "afterLogin", map("result", "success", "model", "")).errorCode);
        assertEquals("-201", call(dart, "user", "afterLogin", map("result", "done")).errorCode);
    }

    @Test
    public void placeholderChannelsAnswerNotImplemented() {
        for (String channel : Arrays.asList("rtc", "gamePad", "cgVitalitySystem", "scan")) {
            // The channel name is the assertion message, so a failure shows which channel answered
            // differently.
            assertEquals(channel, Kind.NOT_IMPLEMENTED, call(dart, channel, "start", null).kind);
        }
    }

    @Test
    public void logAndMonitorCallsReachTLogAppMonitorAndUt() {
        call(dart, "tlog", "iLog", map("module", "home", "tag", "Feed", "content", "shown"));
        // The module is written into the log line as a prefix, and the tag becomes the log tag.
        assertEquals("[quatero.home] shown", lastLog("Feed"));

        call(dart, "monitor", "register", map("module", "game", "monitorPoint", "start",
                "dimensions", Arrays.asList("room", "code")));
        call(dart, "monitor", "commit", map("module", "game", "monitorPoint", "start",
                "dimensions", map("room", "r1", "code", 3, "ok", true)));
        // The commit keeps only the dimensions registered above, so "ok" is dropped and the rest
        // print in key order.
        assertEquals("commit game/start {code=3, room=r1}", lastLog("AppMonitor"));

        call(dart, "monitor", "syncData", map("gameId", "g7", "level", 2));
        call(dart, "ut", "custom", map("eventName", "tick", "pageName", "home"));
        String hit = lastLog("UT");
        // Values passed to syncData appear on the next tracking hit, here the custom event.
        assertTrue(hit, hit.contains("gameId=g7") && hit.contains("level=2"));
    }

    @Test
    public void fireAndForgetCallsStillAnswerDart() {
        // Each row is channel, method, arguments and expected reply kind; the input call with a
        // bare string is the one that errs.
        Object[][] calls = {
                {"tlog", "iLog", map("module", "home", "tag", "Feed", "content", "shown"), Kind.SUCCESS},
                {"monitor", "register", map("module", "game", "monitorPoint", "start", "dimensions", Arrays.asList("room")), Kind.SUCCESS},
                {"monitor", "commit", map("module", "game", "monitorPoint", "start", "dimensions", map("room", "r1")), Kind.SUCCESS},
                {"nav", "setPageName", map("pageName", "mine"), Kind.SUCCESS},
                {"environment", "moveToFront", null, Kind.SUCCESS},
                {"ut", "custom", map("eventName", "tick", "pageName", "home"), Kind.SUCCESS},
                {"input", "showInput", "Say", Kind.ERROR},
        };
        for (Object[] c : calls) {
            assertEquals(c[0] + "/" + c[1], c[3], call(dart, (String) c[0], (String) c[1], c[2]).kind);
        }
    }

    @Test
    public void orangeChannelServesConfigAndDropsNonMapArguments() {
        OrangeConfig.getInstance().updateConfigs("cg_flutter", Collections.singletonMap("theme", "dark"));
        assertEquals("dark", call(dart, "cgorange", "getConfig",
                map("namespace", "cg_flutter", "key", "theme", "defaultVal", "light")).result);
        // A key absent from the namespace falls back to the given default.
        assertEquals("light", call(dart, "cgorange", "getConfig",
                map("namespace", "cg_flutter", "key", "font", "defaultVal", "light")).result);
        assertEquals(map("theme", "dark"), call(dart, "cgorange", "getConfigs", map("namespace", "cg_flutter")).result);
        // A non-map argument gets no reply at all.
        assertEquals(Kind.NONE, call(dart, "cgorange", "getConfig", "theme").kind);
    }

    @Test
    public void settingChannelAnswersVersionCacheAndOpensTheTestPage() {
        // Clearing the cache answers isSuccess true; the check that follows must at least return a
        // cacheSize entry.
        assertEquals(map("isSuccess", true), call(dart, "setting", "clearCacheSize", null).result);
        assertTrue(((Map<?, ?>) call(dart, "setting", "checkCacheSize", null).result).containsKey("cacheSize"));
        DartExecutor.Reply reply = call(dart, "setting", "goToTestPage", map("key", "k1"));
        assertEquals(Kind.SUCCESS, reply.kind);
        // The test page opens as a started activity whose data carries the given key as testKey.
        assertEquals("otthelper://backdoor?testKey=k1",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void systemChannelReadsTheSavedPaasTypeAndDeviceInfo() {
        // With nothing saved the paas type is 0.
        assertEquals(0, call(dart, "cgSystem", "getPaasType", null).result);
        // Dart's shared_preferences keeps ints as longs
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putLong("flutter.cluster", 2L).commit();
        // The saved long 2 comes back as the int 2.
        assertEquals(2, call(dart, "cgSystem", "getPaasType", null).result);
        // Device info is built from Build values, with model and systemName both fixed to
        // "Android".
        assertEquals(map("systemVersion", String.valueOf(Build.VERSION.SDK_INT), "model", "Android",
                        "name", Build.MANUFACTURER + "-" + Build.MODEL, "systemName", "Android"),
                call(dart, "cgSystem", "getDeviceInfo", null).result);
        assertEquals(false, call(dart, "cgSystem", "isScreenLocked", null).result);
    }

    @Test
    public void preloadAgilePluginAndNavChannelsHandOnNativeState() {
        // Before preloading starts the call fails at once with "-1".
        assertEquals("-1", call(dart, "cgPreload", "getHomePreloadData", null).errorCode);
        ACGPreloadChannel.startPreload();
        DartExecutor.Reply waiting = call(dart, "cgPreload", "getHomePreloadData", null);
        // Once preloading has started the call is held with no reply.
        assertEquals(Kind.NONE, waiting.kind);
        ACGPreloadChannel.setPreloadData("b2", map("cards", 4));
        // The held reply is answered when data arrives, wrapped with its bucket.
        assertEquals(map("data", map("cards", 4), "bucket", "b2"), waiting.result);

        assertEquals(false, call(dart, "cgAgilePlugin", "isRTCPluginInstalled", null).result);
        ACGAgilePluginChannel.setRTCPluginInstalled(true);
        assertEquals(true, call(dart, "cgAgilePlugin", "isRTCPluginInstalled", null).result);
        // The static flag is reset so later tests see the default false.
        ACGAgilePluginChannel.setRTCPluginInstalled(false);

        call(dart, "nav", "setPageName", map("pageName", "mine"));
        // The page name is kept in a static field that native code reads.
        assertEquals("mine", ACGFlutterNavigatorChannel.getCurrentPageName());
        // A plain string argument is the URI of the activity to start.
        call(dart, "nav", "navigate", "otthelper://backdoor?testKey=k2");
        assertEquals("otthelper://backdoor?testKey=k2", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void vibrateChannelVibratesForTheGivenTime() {
        assertEquals(true, call(dart, "acgvibrate", "canVibrate", null).result);
        assertEquals(Kind.SUCCESS, call(dart, "acgvibrate", "vibrate", map("duration", 120)).kind);
        // The duration in milliseconds reaches the vibrator unchanged.
        assertEquals(120, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void mtopAndUploaderChannelsRefuseNonMapArguments() {
        // The network request channel answers a non-map argument with "400", while the uploader
        // reports not implemented.
        assertEquals("400", call(dart, "mtop", "request", "mtop.cgame.x").errorCode);
        assertEquals(Kind.NOT_IMPLEMENTED, call(dart, "uploader", "uploadImage", "/sdcard/a.png").kind);
    }
}
