package com.alibaba.cg.ott.helper.application.tasks;

import static com.alibaba.cg.ott.helper.HostApp.logged;
import static com.alibaba.cg.ott.helper.HostApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.cg.ott.helper.application.middle.tlog.CGTLogAdapter;
import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.tlog.CGTlogProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import standin.AccsChannel;

/**
 * The XAccs boot task binds the app and registers and binds Agoo on the push channel; data
 * pushed to one of its service ids reaches CGAccsService, a push message reaches CGAgooService.
 */
@RunWith(RobolectricTestRunner.class)
public class XAccsTest {

    @Test
    public void bindsThenPushesReachTheAppsServices() throws Exception {
        AccsChannel.start();
        Application app = RuntimeEnvironment.getApplication();
        // as XProtocol does first
        QuateRoGameService.registerService(CGTlogProtocol.class, new CGTLogAdapter());
        new XAccs(app, true).runInternal();

        assertTrue(waitFor(() -> XAccs.isBindApp));
        assertTrue(waitFor(() -> AccsChannel.pushAgoo("m1", "{\"title\":\"agoo body\"}") == 1));
        assertEquals(1, AccsChannel.push("cg-game-center", null, "d1", "accs data".getBytes(StandardCharsets.UTF_8)));
        assertTrue(waitFor(() -> logged("AccsReceiverService", "serviceId=cg-game-center")
                && logged("AccsReceiverService", "data=accs data")));
        assertTrue(waitFor(() -> logged("CGAgooService", "onMessage={\"title\":\"agoo body\"}")));
    }
}
