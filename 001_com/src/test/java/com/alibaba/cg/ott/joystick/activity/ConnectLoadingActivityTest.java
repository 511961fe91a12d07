/*
 * Opens ConnectLoadingActivity through its connect deep link and checks which screen follows: the
 * gamepad on success, a Wi-Fi dialog when Wi-Fi is off, or a retry dialog when nothing listens at
 * the port. Wi-Fi state is faked on Robolectric's ConnectivityManager shadow. Started activities
 * are popped from the application shadow's queue and resolved through the manifest. setUp resets
 * the joystick's stored context and reruns the plugin application's onCreate, so each test begins
 * like a new process with TvStandIn running.
 */
package com.alibaba.cg.ott.joystick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.alibaba.cg.ott.joystick.JoystickPluginApplication;
import com.alibaba.cg.ott.joystick.R;
import com.alibaba.cg.ott.joystick.TvLink;
import com.alibaba.cg.ott.joystick.client.OTTConnectEntry;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcApiBu;
import com.alibaba.cg.ott.joystick.client.idc.lego.LegoApp;
import com.alibaba.cg.ott.joystick.client.idc.lego.LegoCfg;
import com.alibaba.cg.ott.joystick.ui.activity.JoystickGroupActivity;
import com.alibaba.cg.ott.joystick.utils.JoystickClientContexttUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.ArrayList;

import standin.TvStandIn;

@RunWith(RobolectricTestRunner.class)
public class ConnectLoadingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // a new process: the joystick keeps the first context it is given, and starts the gamepad from it
        JoystickClientContexttUtil.setContext(null);
        new JoystickPluginApplication().onCreate();
        TvStandIn.start();
    }

    @After
    public void tearDown() {
        // IdcApiBu.api() can be null here, so it is checked before the session is dropped.
        if (IdcApiBu.api() != null) {
            IdcApiBu.api().idcComm().disconnectIf();
        }
    }

    private void wifi(boolean on) {
        // The last two arguments of newInstance are isAvailable and isConnected, so the network is
        // always available and connected only when on is true.
        NetworkInfo.DetailedState state = on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, on));
    }

    private String resolve(Intent intent) {
        // Resolving through the package manager checks which activity the manifest routes an
        // intent to, not just that some activity started; it throws NullPointerException when
        // nothing matches.
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    /** Opens the connect link as the system does. */
    private ConnectLoadingActivity open(int port) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("alicg://remotecontrol/joystick/connect?ip=127.0.0.1&port=" + port))
                .setPackage(app.getPackageName());
        // Confirms the manifest's intent filter maps the link to ConnectLoadingActivity before the
        // activity is built directly from it.
        assertEquals(ConnectLoadingActivity.class.getName(), resolve(link));
        // setup runs create, start and resume, so the activity begins its Wi-Fi check and connect
        // at once.
        return Robolectric.buildActivity(ConnectLoadingActivity.class, link).setup().get();
    }

    private static void click(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text matches; it throws IndexOutOfBoundsException when the
        // dialog has no such text.
        found.get(0).performClick();
    }

    @Test
    public void connectLinkShowsTheLoadingScreenThenTheGamepad() throws Exception {
        wifi(true);
        ConnectLoadingActivity loading = open(TvStandIn.port());
        assertNotNull(loading.findViewById(R.id.loading_image));
        // The loading screen finishes once it hands over to the gamepad, so isFinishing marks
        // success.
        TvLink.await(loading::isFinishing);
        assertTrue(IdcApiBu.api().idcComm().isEstablished());
        assertEquals(JoystickGroupActivity.class.getName(), resolve(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void wifiOffShowsTheWifiDialog() {
        wifi(false);
        ConnectLoadingActivity loading = open(TvStandIn.port());
        ArrayList<View> found = new ArrayList<>();
        // No wait is needed: the Wi-Fi dialog is already set after setup, before any connect
        // attempt is awaited.
        loading.cgDialog.getWindow().getDecorView().findViewsWithText(found, "连接失败，手机和电视未在同一WiFi下", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        click(loading.cgDialog, "去设置");
        // The settings button both starts the Wi-Fi settings screen and finishes the loading
        // screen, as the next assertion checks.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(loading.isFinishing());
    }

    /** No TV at the port: the retry dialog; "知道了" closes, "再次连接" opens the scan page. */
    @Test
    public void failureShowsTheRetryDialogWhoseButtonsWork() throws Exception {
        wifi(true);
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // Each pass opens a fresh activity on the same closed port and presses one button. Only
        // the second button starts an activity, so exactly one intent should be queued afterwards.
        for (String button : new String[]{"知道了", "再次连接"}) {
            ConnectLoadingActivity loading = open(closedPort);
            // cgDialog stays null until the failed connect is reported, so the test polls for it.
            TvLink.await(() -> loading.cgDialog != null);
            ArrayList<View> found = new ArrayList<>();
            loading.cgDialog.getWindow().getDecorView().findViewsWithText(found, "连接失败，请重新尝试连接", View.FIND_VIEWS_WITH_TEXT);
            assertFalse(found.isEmpty());
            click(loading.cgDialog, button);
            assertTrue(loading.isFinishing());
        }
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals("qwcg://scanpage", scan.getDataString());
        assertEquals("standin.ScanPageActivity", resolve(scan));
        // An empty queue proves that "知道了" only closed the screen and started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A network change while the TV is probed, Wi-Fi staying on, neither fails the connect nor keeps the gamepad shut. */
    @Test
    public void networkChangeWhileProbingStillOpensTheGamepad() throws Exception {
        wifi(true);
        // a new process: the joystick starts with this app, so its network monitor hears this app's broadcasts
        OTTConnectEntry.getInstance().init(app);
        LegoApp.init(new LegoCfg().setCtx(app));
        // the first tells of Wi-Fi, the second (Wi-Fi to Wi-Fi) of NONE then Wi-Fi; both arrive once the probe has begun
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ConnectLoadingActivity loading = open(TvStandIn.port());
        // Waits for either outcome, so a failed connect shows up as a non-null dialog in the next
        // assertion rather than as a timeout.
        TvLink.await(() -> loading.isFinishing() || null != loading.cgDialog);
        assertNull(loading.cgDialog);
        assertEquals(JoystickGroupActivity.class.getName(), resolve(shadowOf(app).getNextStartedActivity()));
    }
}
