package com.alibaba.cg.ott.helper.business.backdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.alibaba.cg.ott.helper.HostApp;
import com.quatero.cloudgame.widget.StorageTools;
import com.quatero.cloudgame.widget.XEnv;
import com.quatero.cloudgame.widget.XUtils;
import com.taobao.android.nav.Nav;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import standin.ScanPageActivity;

/**
 * otthelper://backdoor opens only with its test key and only in a debug package; its scan
 * button opens the scan page; its environment buttons save the choice for the next start and end
 * the app; its cache buttons show and clear the cache; its crash button crashes.
 */
@RunWith(RobolectricTestRunner.class)
public class CGHelperInfoActivityTest {
    private static final String LINK = "otthelper://backdoor?testKey=qw*123*";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is created, before any button can change it, so that
     * restore() can put it back.
     */
    private final int env = XEnv.getEnv();

    @After
    public void restore() throws Exception {
        debugPackage("");
        XEnv.sEnv = env;
        StorageTools.getSharedPreferences(app).edit().remove("env_android").commit();
    }

    /** The isDebugPackage string of the build, as XUtils caches it ("" reads it again). */
    private static void debugPackage(String value) throws Exception {
        Field cached = XUtils.class.getDeclaredField("sDebugPackage");
        cached.setAccessible(true);
        cached.set(null, value);
    }

    private CGHelperInfoActivity open(String link) {
        // Under Robolectric the start is only recorded, so the intent is taken from the shadow
        // application and the activity is built from it.
        assertTrue(Nav.from(app).toUri(link));
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CGHelperInfoActivity.class, intent).setup().get();
    }

    @Test
    public void opensWithItsKeyInADebugPackageAndSwitchesTheEnvironment() throws Exception {
        // A wrong key finishes the page at once.
        assertTrue(open("otthelper://backdoor?testKey=guess").isFinishing());
        debugPackage("0");
        assertTrue(open(LINK).isFinishing()); // a release package
        // Back to "" so the flag is read again from the build, which lets the right key keep the
        // page open.
        debugPackage("");

        CGHelperInfoActivity page = open(LINK);
        assertFalse(page.isFinishing());
        HostApp.find(page.getWindow().getDecorView(), "扫码").performClick();
        assertEquals(ScanPageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        HostApp.find(page.getWindow().getDecorView(), "预发环境").performClick();
        assertTrue(page.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        XEnv.sEnv = -1; // the next start
        // With sEnv at -1, init reads the saved choice, and the environment button pressed above
        // stored 1.
        XEnv.init(app);
        assertEquals(1, XEnv.getEnv());
    }

    @Test
    public void showsTheCacheSizeClearsTheCacheAndCrashes() throws Exception {
        // A 3 KB file in the cache directory is reported as 3.00KB with two decimals, while the
        // emptied cache reads 0KB without decimals.
        Files.write(new File(app.getCacheDir(), "page.bin").toPath(), new byte[3 * 1024]);
        View page = open(LINK).getWindow().getDecorView();
        HostApp.find(page, "缓存大小").performClick();
        assertEquals("3.00KB", toast());
        HostApp.find(page, "清除缓存").performClick();
        HostApp.find(page, "缓存大小").performClick();
        assertEquals("0KB", toast());
        // The crash button throws IllegalStateException on the calling thread, so performClick
        // passes it on to assertThrows.
        assertThrows(IllegalStateException.class, () -> HostApp.find(page, "Crash").performClick());
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
