package com.alibaba.cg.ott.helper.application.tasks.boot;

import static com.alibaba.cg.ott.helper.HostApp.finishedTasks;
import static com.alibaba.cg.ott.helper.HostApp.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.alibaba.cg.ott.helper.HostApp;
import com.alibaba.cg.ott.helper.business.OttHelperApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A process that started before the consent boots when the main process sends the consent's broadcast. */
@RunWith(RobolectricTestRunner.class)
public class BootPrivacyReceiverTest {

    @Test
    public void aProcessStartedBeforeConsentBootsOnTheConsentBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo channel =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":channel", Process.myPid(), null);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(channel));
        OttHelperApplication.getInstance().onCreate(); // the channel process starting before the consent
        assertTrue(finishedTasks().isEmpty());

        HostApp.startStandIns();
        // as WelcomeActivity in the main process sends it on the consent
        app.sendBroadcast(new Intent(BootPrivacyReceiver.BOOT_TASK_START_ACTION), "com.alibaba.cg.ott.helper.helper_broadcast");
        assertTrue(waitFor(() -> finishedTasks().size() == 5));
        assertTrue(finishedTasks().containsAll(List.of("Security", "UT", "Accs", "Upload", "TLog")));
    }
}
