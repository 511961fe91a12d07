/*
 * Runs one update round end to end under Robolectric and checks the prompt, the install and the
 * reminder limit. A release description for 1.6.0 and the APK it names are written to a temporary
 * folder. The description's path is put in a system property, UpdateService is started and
 * XUpdate's background check runs. The test expects the confirm prompt to wait until an activity
 * exists, show the release info as its title, and start an install intent for the APK MIME type on
 * confirm. A second check through UpdateDataSource must then log that 1.6.0 is stopped and raise
 * no dialog.
 */
package com.alibaba.cg.ott.helper.application.tasks;

import static com.alibaba.cg.ott.helper.HostApp.logged;
import static com.alibaba.cg.ott.helper.HostApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.quatero.cloudgame.framework.R;
import com.taobao.update.datasource.UpdateDataSource;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.UpdateService;

/**
 * XUpdate's background check finds a newer version on the update service and
 * CGUpdateConfirmImpl asks on the next suitable activity; confirming fetches the APK for the
 * installer. The next background check stays silent once the version's reminders are used up.
 */
@RunWith(RobolectricTestRunner.class)
public class XUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void noRelease() {
        // Clearing the property after each test keeps this release from reaching later tests that
        // start the update service.
        System.clearProperty("standin.update.release");
    }

    @Test
    public void asksOnASuitableActivityAndStopsRemindingAfterTheLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Files.write(folder.newFile("new.apk").toPath(), "apk".getBytes(StandardCharsets.UTF_8));
        File release = folder.newFile("release.json");
        // remindCount 1 allows a single prompt for this version, which is why the second check at
        // the end stays silent; the apk field names the new.apk written just above into the same
        // folder.
        Files.write(release.toPath(), ("{\"group\":\"cloudgame_ott_helper\",\"version\":\"1.6.0\",\"versionCode\":23,"
                + "\"info\":\"新版本\\n更流畅\",\"remindCount\":1,\"apk\":\"new.apk\"}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.update.release", release.getPath());
        UpdateService.start();

        new XUpdate(app, true).run();
        assertTrue(waitFor(() -> logged("CGUpdateConfirmImpl", "alertForConfirm")));
        assertNull(ShadowDialog.getLatestDialog()); // no activity to ask on yet
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog ask = ShadowDialog.getLatestDialog();
        // The JSON info holds an escaped newline, yet the expected title has none, so the title is
        // shown with the line break removed.
        assertEquals("新版本更流畅", ((TextView) ask.findViewById(R.id.qw_dialog_title)).getText().toString());
        ask.findViewById(R.id.qw_dialog_positive_text).performClick();
        Intent[] install = new Intent[1];
        // The array cell lets the lambda keep the intent it polled, because a lambda may only
        // capture effectively final locals.
        assertTrue(waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals("application/vnd.android.package-archive", install[0].getType());

        ShadowDialog.reset();
        // Runs the next check directly on UpdateDataSource; with the single reminder already used,
        // the assertions expect the logged stop and no new dialog.
        UpdateDataSource.getInstance().startUpdate(true, false);
        assertTrue(waitFor(() -> logged("UpdateSDK", "update 1.6.0 stopped")));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
