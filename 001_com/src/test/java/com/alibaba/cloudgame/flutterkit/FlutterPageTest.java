/*
 * Drives a Robolectric ACGFlutterActivity through Dart method-channel calls and checks what each
 * channel does to the page. setUp boots the Flutter engine with Dart.boot, lets ACGFlutterRouter
 * open the root route, and builds the activity from the intent the router started, so every test
 * begins on that page as FlutterBoost's current activity. Each test sends calls with Dart.call and
 * then reads the reply, the UT log, toasts, dialogs or started activities. Calls that open another
 * screen, such as the album picker, are answered only after pick hands the picker's result back to
 * the page.
 */
package com.alibaba.cloudgame.flutterkit;

import static com.alibaba.cg.ott.helper.HostApp.lastLog;
import static com.alibaba.cloudgame.flutterkit.Dart.call;
import static com.alibaba.cloudgame.flutterkit.Dart.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.cg.ott.helper.HostApp;
import com.alibaba.cg.ott.helper.application.tasks.ACGFlutterRouter;
import com.alibaba.cloudgame.flutterkit.channel.lottie.ACGLottieClearLayout;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.dart.DartExecutor.Reply.Kind;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import standin.PhotoPickerActivity;
import standin.ScanPageActivity;

/** The Flutter page and the channels that act on it: the home page opened by the router after the boot. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The Robolectric application: the router starts activities from it, so the page's intent is
     * read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DartExecutor dart;
    private ActivityController<ACGFlutterActivity> controller;
    private ACGFlutterActivity page;

    @Before
    public void setUp() throws Exception {
        // Boots the engine first; dart is the executor that every call in these tests goes
        // through.
        dart = Dart.boot();
        // The router starts ACGFlutterActivity for this link on route "/", as getUrl later shows,
        // and openWithUrl returns true when it took the link.
        assertTrue(ACGFlutterRouter.getInstance().openWithUrl(app, "acg://flutter?un_flutter=true&flutter_path=/"));
        // The started intent is taken from the application's shadow, and setup runs create, start
        // and resume, so the page is resumed when each test begins.
        controller = Robolectric.buildActivity(ACGFlutterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        page = controller.get();
    }

    @Test
    public void homePageTracksItsUtPageAndExitsOnASecondBack() {
        assertEquals("/", page.getUrl());
        assertSame(page, FlutterBoost.instance().currentActivity());
        // When call returns, setPage with a bare string still has no reply (Kind.NONE); the map
        // form below sets the page name, spm and parameters.
        assertEquals(Kind.NONE, call(dart, "ut", "setPage", "Home").kind);
        call(dart, "ut", "setPage", map("pageName", "Home", "spm", "a1.home", "parameters", map("gameId", "g42")));
        // The page view is logged when the page pauses: eventId 2001 with page=Home, spm-cnt from
        // the spm, and the parameters map flattened into gameId=g42 with no "parameters" key left.
        controller.pause();
        String pageView = lastLog("UT");
        assertTrue(pageView, pageView.startsWith("hit eventId=2001 page=Home") && pageView.contains("spm-cnt=a1.home")
                && pageView.contains("gameId=g42") && !pageView.contains("parameters"));

        // The first back only shows the exit prompt toast and keeps the page; the second back
        // finishes it once the looper has been advanced by 500 ms.
        page.onBackPressed();
        assertEquals("再点一次退出App", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(page.isFinishing());
    }

    @Test
    public void utEventsCarryTheSpmOfThePageOrOfTheLastClick() {
        // With no click yet, a custom event's spm-url is the page spm with .1.1 appended, so
        // a1.home becomes a1.home.1.1.
        call(dart, "ut", "setPage", map("pageName", "Home", "spm", "a1.home"));
        call(dart, "ut", "custom", map("eventName", "shown", "pageName", "Home"));
        assertTrue(lastLog("UT"), lastLog("UT").contains("spm-url=a1.home.1.1"));
        // A click logs eventId 2101 with its event name as arg1, and from then on its spm replaces
        // the page spm as the spm-url of later events.
        call(dart, "ut", "click", map("eventName", "play", "pageName", "Home", "spm", "a1.home.play.1"));
        assertTrue(lastLog("UT"), lastLog("UT").startsWith("hit eventId=2101 page=Home arg1=play"));
        call(dart, "ut", "custom", map("eventName", "shown", "pageName", "Home"));
        assertTrue(lastLog("UT"), lastLog("UT").contains("spm-url=a1.home.play.1"));
    }

    @Test
    public void inputDialogRepliesWithTheSentText() {
        // The reply stays open while the dialog shows; maxCount 5 caps the input and feeds the
        // character counter.
        DartExecutor.Reply reply = call(dart, "input", "showInput", map("hintText", "Say", "maxCount", 5));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_edit_content)).setText("hi");
        // The counter shows the typed length over maxCount: "hi" has 2 characters, so it reads
        // 2/5.
        assertEquals("2/5", ((TextView) dialog.findViewById(R.id.text_character_count)).getText().toString());
        dialog.findViewById(R.id.btn_send).performClick();
        // Send answers the pending call with send=true and the typed text.
        assertEquals(map("send", true, "text", "hi"), reply.result);
    }

    @Test
    public void scanToastAndLottieActOnTheCurrentPage() throws Exception {
        // scan answers true and starts ScanPageActivity from the page itself, so its intent is
        // read from the page's shadow, not the application's.
        assertEquals(true, call(dart, "scan", "scan", null).result);
        assertEquals(ScanPageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        call(dart, "cgSystem", "showToast", map("message", "saved"));
        // The message is read from the toast's own view.
        assertEquals("saved", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        File json = folder.newFile("spark.json");
        // A minimal Lottie JSON with no layers, which is enough for addLottieView to load the
        // file.
        Files.write(json.toPath(), "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":10,\"h\":10,\"layers\":[]}".getBytes());
        call(dart, "lottie", "addLottieView", map("json", json.getPath(), "x", 10, "y", 20, "width", 50,
                "height", 50, "duration", 0, "rotation", 0));
        // addLottieView puts an ACGLottieClearLayout at index 0 of the content view, ahead of the
        // FlutterView at index 1, and each added animation becomes one child of it; clearAllLottie
        // empties that layout.
        ViewGroup content = page.findViewById(android.R.id.content);
        ACGLottieClearLayout layout = (ACGLottieClearLayout) content.getChildAt(0);
        assertTrue(content.getChildAt(1) instanceof FlutterView);
        assertEquals(1, layout.getChildCount());
        call(dart, "lottie", "clearAllLottie", null);
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void albumRepliesWithTheTickedPicturesAndNoneOnCancel() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File a = new File(pictures, "a.jpg");
        File b = new File(pictures, "b.png");
        assertTrue(a.createNewFile() && b.createNewFile());
        // count is passed as a string and becomes the count query of the picker link; the page
        // starts the picker for a result with request code 17.
        DartExecutor.Reply reply = call(dart, "album", "chooseAlbumImage", map("count", "2"));
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(17, picker.requestCode);
        assertEquals("otthelper://photokit/album%2Fchoose?count=2", picker.intent.getDataString());
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // the picker reads its link with the app's AlbumIntentParam: the album scene, 2 images at most
        pick(picker, "选择图片（最多2张）", "a.jpg", "b.png", "完成");
        // Ticking a.jpg and then b.png and pressing the done button answers the call with both
        // paths, a.jpg first.
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), reply.result);

        // On a device without a camera the picker shows its notice; cancelling answers with an
        // empty list, not an error.
        reply = call(dart, "album", "chooseCameraImage", null);
        pick(shadowOf(page).getNextStartedActivityForResult(), "此设备没有相机", "取消");
        assertEquals(Collections.emptyList(), reply.result);
    }

    @Test
    public void aSecondAlbumCallSupersedesTheFirstWhichIsAnsweredWithAnError() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File a = new File(pictures, "a.jpg");
        assertTrue(a.createNewFile());
        // The second call answers the first one at once with an ERROR reply coded SUPERSEDED, and
        // each call still starts a picker.
        DartExecutor.Reply first = call(dart, "album", "chooseAlbumImage", map("count", "1"));
        DartExecutor.Reply second = call(dart, "album", "chooseAlbumImage", map("count", "1"));
        assertEquals(Kind.ERROR, first.kind);
        assertEquals("SUPERSEDED", first.errorCode);
        // Drops the first picker's intent, so the next one read belongs to the second call.
        shadowOf(page).getNextStartedActivityForResult();
        pick(shadowOf(page).getNextStartedActivityForResult(), "a.jpg", "完成");
        assertEquals(Collections.singletonList(a.getPath()), second.result);
    }

    /** Opens the picker the page started, clicks these texts in it and hands its result back to the page. */
    private void pick(ShadowActivity.IntentForResult picker, String... texts) {
        // setup creates and resumes the picker with the page's intent, so it reads the same link
        // and count.
        Activity album = Robolectric.buildActivity(PhotoPickerActivity.class, picker.intent).setup().get();
        for (String text : texts) {
            // Clicks each view found by its text, in the order given.
            HostApp.find(album.getWindow().getDecorView(), text).performClick();
        }
        // The page receives the picker's result code and data as it would from a real result, and
        // idling runs any work queued on the main looper before the caller reads reply.result.
        shadowOf(page).receiveResult(picker.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
