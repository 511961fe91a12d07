package com.alibaba.cg.ott.joystick.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.cg.ott.helper.HostApp;
import com.alibaba.cg.ott.joystick.JoystickPluginApplication;
import com.alibaba.cg.ott.joystick.R;
import com.alibaba.cg.ott.joystick.TvLink;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcApiBu;
import com.alibaba.cg.ott.joystick.client.idc.ib.IbPublic.IbKey;
import com.alibaba.cg.ott.joystickuikit.RcStickView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.TvStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class JoystickGroupActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private JoystickGroupActivity pad;

    @After
    public void tearDown() {
        IdcApiBu.api().idcComm().disconnectIf();
        System.clearProperty("standin.tv.pad");
        System.clearProperty("standin.tv.input");
    }

    /** Connects to the stand-in TV as the connect screen does and, once the phone has what the TV sent, opens the gamepad by its link. */
    private void open(BooleanSupplier tvSent) throws Exception {
        new JoystickPluginApplication().onCreate();
        TvLink.connect();
        TvLink.await(tvSent);
        TvStandIn.clear();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("alicg://remotecontrol/joystick/show")).setPackage(app.getPackageName());
        assertEquals(JoystickGroupActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        pad = Robolectric.buildActivity(JoystickGroupActivity.class, link).setup().get();
    }

    private void drag(int id, float fx, float fy, float tx, float ty) {
        drag(pad.findViewById(id), fx, fy, tx, ty);
    }

    /** Touches the screen at a view's point (fractions of its size), moves to another and lifts. */
    private void drag(View v, float fx, float fy, float tx, float ty) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        View screen = pad.getWindow().getDecorView();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + fx * v.getWidth(), at[1] + fy * v.getHeight(), 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, at[0] + tx * v.getWidth(), at[1] + ty * v.getHeight(), 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, at[0] + tx * v.getWidth(), at[1] + ty * v.getHeight(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> sticks(String axis) {
        List<String> out = new ArrayList<>();
        for (TvStandIn.Packet p : TvStandIn.packets(10550)) {
            String json = TvStandIn.readString(p.body());
            if (json.contains("\"axis\":" + axis)) {
                out.add(json);
            }
        }
        return out;
    }

    /** The standard pad on a 640x360 dp phone: every control, the lock key too, reaches the TV. */
    @Test
    public void everyControlSendsItsPacketAndBackDisconnects() throws Exception {
        open(() -> true);

        int[] ids = {R.id.rc_key_x, R.id.rc_key_y, R.id.rc_key_a, R.id.rc_key_b, R.id.rc_key_lb, R.id.rc_key_rb,
                R.id.rc_key_lt, R.id.rc_key_rt, R.id.rc_key_select, R.id.rc_key_start, R.id.rc_key_home,
                R.id.rc_key_back, R.id.rc_key_l3, R.id.rc_key_r3};
        IbKey[] keys = {IbKey.X, IbKey.Y, IbKey.A, IbKey.B, IbKey.LB, IbKey.RB, IbKey.LT, IbKey.RT, IbKey.OTT_BACK,
                IbKey.START, IbKey.HOME, IbKey.ESC, IbKey.L3, IbKey.R3, IbKey.UP, IbKey.ENTER};
        for (int id : ids) {
            drag(id, .5f, .5f, .5f, .5f);
        }
        drag(R.id.rc_fivewayImg, .5f, .1f, .5f, .5f); // up, then slide to the centre
        List<String> expected = new ArrayList<>();
        for (IbKey key : keys) {
            expected.add(key.mAndroidVal + " 1");
            expected.add(key.mAndroidVal + " 2");
        }
        TvLink.await(() -> TvStandIn.packets(10500).size() >= expected.size());
        List<String> sent = new ArrayList<>();
        for (TvStandIn.Packet p : TvStandIn.packets(10500)) {
            ByteBuffer body = p.body();
            sent.add(body.getInt() + " " + body.getInt());
        }
        assertEquals(expected, sent);

        drag(R.id.rc_key_lock, .5f, .5f, .5f, .5f);
        TvLink.await(() -> TvStandIn.packets(10551).size() == 1);
        assertEquals(1, TvStandIn.packets(10551).get(0).body().getInt()); // showAction

        drag(R.id.rc_stick_left, .5f, .5f, 1f, .5f);
        drag(R.id.rc_stick_right, .5f, .5f, .5f, 0f);
        TvLink.await(() -> sticks("0").size() >= 2 && sticks("2").size() >= 2);
        assertEquals("[{\"axis\":0, \"value\":128},{\"axis\":1, \"value\":128}]", sticks("0").get(0));
        assertEquals("[{\"axis\":0, \"value\":255},{\"axis\":1, \"value\":128}]", sticks("0").get(1));
        assertEquals("[{\"axis\":2, \"value\":128},{\"axis\":5, \"value\":0}]", sticks("2").get(1));

        pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(IdcApiBu.api().idcComm().isEstablished());
        assertTrue(pad.isFinishing());
    }

    /** The right stick sends eased values: from half travel (eased 0.75) on to 0.8 of it, the TV gets the eased 0.96. */
    @Test
    public void theRightStickSendsEachEasedStep() throws Exception {
        open(() -> true);
        View stick = pad.findViewById(R.id.rc_stick_right);
        int[] at = new int[2];
        stick.getLocationInWindow(at);
        View screen = pad.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // travel is a quarter of the width (120 dp, less the 30 dp wheel radius, halved): centre, 0.5 and 0.8 of travel
        float[] xs = {.5f, .625f, .7f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < actions.length; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], at[0] + xs[i] * stick.getWidth(), at[1] + stick.getHeight() / 2f, 0));
        }
        drag(R.id.rc_stick_left, .5f, .5f, 1f, .5f); // the left stick after it marks the end of what the right one sent
        TvLink.await(() -> sticks("0").size() >= 2);
        assertEquals(Arrays.asList("[{\"axis\":2, \"value\":128},{\"axis\":5, \"value\":128}]",
                "[{\"axis\":2, \"value\":223},{\"axis\":5, \"value\":128}]", // eased 0.75
                "[{\"axis\":2, \"value\":249},{\"axis\":5, \"value\":128}]"), sticks("2")); // eased 0.96
    }

    /** A stick on its own model shows its knob at rest, the pressed knob while touched, and the resting one again once it springs back. */
    @Test
    public void aStickOnItsOwnModelShowsItsKnobAtRestAndAfterRelease() {
        RcStickView stick = new RcStickView(app);
        stick.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        stick.layout(0, 0, 200, 200);
        View knob = stick.getChildAt(0);
        Drawable atRest = knob.getBackground();
        assertNotNull(atRest);
        long t = SystemClock.uptimeMillis();
        stick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 100, 0));
        assertNotSame(atRest, knob.getBackground());
        stick.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 150, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        stick.computeScroll();
        assertSame(atRest, knob.getBackground());
    }

    /** A touch on X that the parent cancels while the finger still rests on X releases X on the TV. */
    @Test
    public void aCancelledTouchOnXReleasesTheKey() throws Exception {
        open(() -> true);
        View x = pad.findViewById(R.id.rc_key_x);
        View group = (View) x.getParent(); // the XYAB RcKeyGroup; the touch goes to it in its own coordinates
        long t = SystemClock.uptimeMillis();
        float cx = x.getLeft() + x.getWidth() / 2f;
        float cy = x.getTop() + x.getHeight() / 2f;
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_CANCEL, cx, cy, 0));
        drag(R.id.rc_key_lb, .5f, .5f, .5f, .5f); // LB after it marks the end of what X sent
        TvLink.await(() -> TvStandIn.packets(10500).size() >= 3);
        List<String> sent = new ArrayList<>();
        for (TvStandIn.Packet p : TvStandIn.packets(10500).subList(0, 3)) {
            ByteBuffer body = p.body();
            sent.add(body.getInt() + " " + body.getInt());
        }
        assertEquals(Arrays.asList(IbKey.X.mAndroidVal + " 1", IbKey.X.mAndroidVal + " 2", IbKey.LB.mAndroidVal + " 1"), sent);
    }

    /** The TV's pad replaces the standard one, its key and stick reach the TV; when the TV takes it back, the standard pad returns. */
    @Test
    public void theTvsPadShowsAndItsKeyAndStickReachTheTv() throws Exception {
        File json = File.createTempFile("pad", ".json");
        json.deleteOnExit();
        Files.write(json.toPath(), ("[{'type':0,'size':2,'name':'FIRE','xaxis':0.7,'yaxis':0.5,'keys':[{'event':96}]},"
                + "{'type':2,'size':2,'xaxis':0.1,'yaxis':0.3}]").replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.tv.pad", json.getPath());
        open(() -> !IdcApiBu.api().idcComm().getGamePadJonStr().isEmpty());
        assertNull(pad.findViewById(R.id.rc_key_lock));
        drag(HostApp.find(pad.getWindow().getDecorView(), "FIRE"), .5f, .5f, .5f, .5f);
        TvLink.await(() -> TvStandIn.packets(10500).size() == 2);
        for (int i = 0; i < 2; i++) {
            ByteBuffer key = TvStandIn.packets(10500).get(i).body();
            assertEquals("96 " + (i + 1), key.getInt() + " " + key.getInt()); // key down, then up
        }
        drag(R.id.rc_stick_left, .5f, .5f, 1f, .5f);
        TvLink.await(() -> sticks("0").size() >= 2);
        assertEquals("[{\"axis\":0, \"value\":255},{\"axis\":1, \"value\":128}]", sticks("0").get(1));

        TvStandIn.push(30000, new byte[4]); // ""
        TvLink.await(() -> pad.findViewById(R.id.rc_key_lock) != null);
    }

    /** The TV asks for text: the editor shows its hint, typing and the action reach the TV, the TV's end hides it. */
    @Test
    public void theTvsTextInputIsTypedInTheEditor() throws Exception {
        System.setProperty("standin.tv.input", "Game name");
        open(() -> null != IdcApiBu.api().idcComm().getImeStartInput());
        EditText editor = pad.findViewById(R.id.ott_input_editor);
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertEquals("Game name", editor.getHint().toString());
        editor.onCreateInputConnection(new EditorInfo()).commitText("马里奥", 1);
        TvLink.await(() -> TvStandIn.packets(10800).size() == 1);
        ByteBuffer change = TvStandIn.packets(10800).get(0).body();
        assertEquals("马里奥 3", TvStandIn.readString(change) + " " + change.getInt()); // text, cursor
        editor.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TvLink.await(() -> TvStandIn.packets(10900).size() == 1);
        assertEquals(EditorInfo.IME_ACTION_DONE, TvStandIn.packets(10900).get(0).body().getInt());

        TvStandIn.push(10700, new byte[0]);
        TvLink.await(() -> editor.getVisibility() == View.GONE);
    }
}
