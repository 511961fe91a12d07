/*
 * Starts the plug-ins as a fresh process would, through boot(), against PluginServer and, in one
 * test, MtopGateway, then checks what the install leaves behind. The first test expects the scan,
 * joystick and Flutter plug-ins to be installed with their applications created, and the joystick
 * and passport services registered. The second records joystick version 5, which has no package,
 * and expects the install to settle on version 1. The third publishes updates and corrupts one of
 * them. It then follows the recorded versions, the restart dialog, the process kill and the next
 * boot.
 */
package com.alibaba.cg.ott.helper.application.tasks.plugin;

import static com.alibaba.cg.ott.helper.HostApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.alibaba.cg.ott.helper.R;
import com.alibaba.cg.ott.helper.application.tasks.XMtop;
import com.alibaba.cg.ott.joystick.CGJoyStickAdapter;
import com.alibaba.cg.ott.service.protocol.CGJoyStickProtocol;
import com.alibaba.cloudgame.cgplugin.CGPluginManager;
import com.alibaba.cloudgame.cgplugin.base.CGPluginInstallProxy;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.manager.VersionManager;
import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.passport.CGPassportProtocol;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

import standin.MtopGateway;
import standin.PluginServer;

@RunWith(RobolectricTestRunner.class)
public class XPluginInitTaskTest {
    private static final String SCAN = XScanPlugin.PLUGIN_NAME;
    private static final String JOYSTICK = XJoystickPlugin.PLUGIN_NAME;
    private static final String FLUTTER = XFlutterPlugin.PLUGIN_NAME;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootInstallsThePluginsAndTheirApplicationsRegisterTheirServices() throws Exception {
        boot();
        // The install finishes off the test thread, so the test polls the proxy's finished flag
        // before it reads any plug-in.
        assertTrue(waitFor(() -> CGPluginInstallProxy.getInstance().isInstallFinished()));
        for (String name : new String[]{SCAN, JOYSTICK, FLUTTER}) {
            assertNotNull(name, AgilePluginManager.instance().getPlugin(name).getApplication());
        }
        assertTrue(QuateRoGameService.getService(CGJoyStickProtocol.class) instanceof CGJoyStickAdapter);
        assertNotNull(QuateRoGameService.getService(CGPassportProtocol.class));
    }

    @Test
    public void aRecordedVersionWithoutItsPackageFailsAndTheRetryInstallsTheBaseVersion() throws Exception {
        VersionManager.setPluginVersion(app, JOYSTICK, "5");
        boot();
        assertTrue(waitFor(() -> CGPluginInstallProxy.getInstance().isInstallFinished()));
        assertEquals("1", AgilePluginManager.instance().getPlugin(JOYSTICK).getVersionCode());
        // A kept record of 5 would come back here, so "1" shows that the record was replaced by
        // the base version after the retry.
        assertEquals("1", VersionManager.getPluginVersion(app, JOYSTICK, "1"));
    }

    @Test
    public void offeredUpdatesAreCheckedRecordedAndAskForARestart() throws Exception {
        // Only this test overrides debug.cgplugin.open and starts MtopGateway; the other two boot
        // with neither.
        ShadowSystemProperties.override("debug.cgplugin.open", "1");
        MtopGateway.start();
        PluginServer.publish(JOYSTICK, 2, "1.0.1", 12, "joystick fixes");
        File scan = PluginServer.publish(SCAN, 2, "1.0.1", 0, "");
        // The scan package is overwritten after publish, so the bytes served no longer match those
        // it was published with.
        Files.write(scan.toPath(), "not the published package".getBytes());

        // new path (mtop): the joystick update passes MD5 and version checks, the scan one fails MD5
        boot();
        // The wait needs both the recorded joystick version 2 and a dialog, because neither is in
        // place when boot() returns.
        assertTrue(waitFor(() -> "2".equals(VersionManager.getPluginVersion(app, JOYSTICK, "")) && ShadowDialog.getLatestDialog() != null));
        assertEquals("1", VersionManager.getPluginVersion(app, SCAN, "1"));
        // The agileplugin directory keeps packages by plug-in name and version code, so the
        // missing scan/2/plugin.apk shows that the rejected package was not kept.
        assertFalse(new File(app.getDir("agileplugin", 0), SCAN + "/2/plugin.apk").exists());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("joystick fixes", ((TextView) dialog.findViewById(R.id.qw_dialog_message)).getText().toString());
        // The negative button is gone, so this first restart prompt offers no way to decline.
        assertEquals(View.GONE, dialog.findViewById(R.id.qw_dialog_negative_text).getVisibility());
        dialog.findViewById(R.id.qw_dialog_positive_text).performClick();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals("qwcg://splash", restart.getDataString());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // the next start installs the recorded version and gets another update, with an optional restart
        PluginServer.publish(JOYSTICK, 3, "1.0.2", 11, "more fixes");
        boot();
        // Comparing with the earlier dialog object makes the wait end only on a new prompt, not on
        // the one ShadowDialog still holds.
        assertTrue(waitFor(() -> "3".equals(VersionManager.getPluginVersion(app, JOYSTICK, "")) && ShadowDialog.getLatestDialog() != dialog));
        // The running joystick is version 2, the one recorded during the previous boot; version 3
        // is only recorded for the start after this one.
        assertEquals("2", AgilePluginManager.instance().getPlugin(JOYSTICK).getVersionCode());
        // This second prompt shows its negative button, so the restart here can be declined.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.qw_dialog_negative_text).getVisibility());
    }

    /**
     * A new process: the plug-in manager and install proxy as at start, then the boot's XMtop and
     * XPluginInitTask, with an activity on screen for the dialogs.
     */
    private void boot() throws Exception {
        set(CGPluginInstallProxy.class, "sPluginManager", new CGPluginInstallProxy());
        set(CGPluginManager.class, "sCGPluginManager", new CGPluginManager());
        PluginServer.start();
        new XMtop(app, true).run();
        new XPluginInitTask(app).run();
        Robolectric.buildActivity(Activity.class).setup();
    }

    /**
     * Replaces a private static singleton by reflection so that each boot gets a fresh manager and
     * proxy; the null target works only because the field is static.
     */
    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
