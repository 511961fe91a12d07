package com.alibaba.cg.ott.helper.application.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.cg.ott.helper.application.middle.tlog.CGTLogAdapter;
import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.tlog.CGTlogProtocol;
import com.quatero.cloudgame.widget.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.AccsChannel;

/**
 * J13: the XAccs boot task binds the app and registers and binds Agoo on the push channel; data
 * pushed to one of its service ids reaches CGAccsService, a push message reaches CGAgooService.
 */
@RunWith(RobolectricTestRunner.class)
public class XAccsTest {

    private static boolean within5s(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bindsThenPushesReachTheAppsServices() throws Exception {
        AccsChannel.start();
        Application app = RuntimeEnvironment.getApplication();
        // as OttHelperApplication and XProtocol do first; tests run on a plain Application until it builds
        ContextUtil.setContext(app);
        QuateRoGameService.registerService(CGTlogProtocol.class, new CGTLogAdapter());
        new XAccs(app, true).runInternal();

        assertTrue(within5s(() -> XAccs.isBindApp));
        assertTrue(within5s(() -> AccsChannel.pushAgoo("m1", "{\"title\":\"agoo body\"}") == 1));
        assertEquals(1, AccsChannel.push("cg-game-center", null, "d1", "accs data".getBytes(StandardCharsets.UTF_8)));
        assertTrue(within5s(() -> logged("AccsReceiverService", "serviceId=cg-game-center")
                && logged("AccsReceiverService", "data=accs data")));
        assertTrue(within5s(() -> logged("CGAgooService", "onMessage={\"title\":\"agoo body\"}")));
    }
}
