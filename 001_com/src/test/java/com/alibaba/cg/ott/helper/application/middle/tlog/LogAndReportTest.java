/*
 * Checks in one test the three paths that XProtocol's registration opens. A TLogUtil warning lands
 * under the caller's tag with a module prefix. printException writes both a BizErrorReporter line
 * and an AppMonitor commit. PushMonitorLog's report becomes a UT hit. Every check reads ShadowLog,
 * so XProtocol has to run before any of them.
 */
package com.alibaba.cg.ott.helper.application.middle.tlog;

import static com.alibaba.cg.ott.helper.HostApp.lastLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.alibaba.cg.ott.helper.application.tasks.XProtocol;
import com.alibaba.cg.ott.helper.business.middle.agoo.PushMonitorLog;
import com.quatero.cloudgame.framework.utils.TLogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** TLogUtil logs and reports exceptions through the adapter XProtocol registers; PushMonitorLog sends a UT hit. */
@RunWith(RobolectricTestRunner.class)
public class LogAndReportTest {

    @Test
    public void logsReportsExceptionsAndSendsUtHits() {
        Application app = RuntimeEnvironment.getApplication();
        new XProtocol(app, true).run();

        TLogUtil.toInvestigateTomorrow("net", "Req", "slow answer");
        ShadowLog.LogItem line = ShadowLog.getLogsForTag("Req").get(0);
        assertEquals(Log.WARN, line.type);
        // The module "net" becomes the prefix "[quatero.net]", while the tag "Req" is kept and the
        // line is logged at WARN.
        assertEquals("[quatero.net] slow answer", line.msg);

        TLogUtil.printException(new IllegalStateException("closed"));
        // The exception message "closed" shows up both in the reporter's code and in the monitor
        // record, as IllegalStateException:closed with type native.
        assertTrue(lastLog("BizErrorReporter").contains("code=native_exception: closed"));
        String record = lastLog("AppMonitor");
        assertTrue(record, record.startsWith("commit cloudgame_exception/exception {"));
        assertTrue(record, record.contains("name=IllegalStateException:closed") && record.contains("type=native"));

        // The msgId param and the action "click" appear in the hit as msgId=m1 and arg2=click,
        // next to the fixed eventId 19999 and the push page.
        new PushMonitorLog().addParam("msgId", "m1").doReport("click");
        String hit = lastLog("UT");
        assertTrue(hit, hit.startsWith("hit eventId=19999 page=push arg1=push arg2=click arg3="));
        assertTrue(hit, hit.contains("spm=a2o5ab.b.biz.push") && hit.contains("gamestatus=10005") && hit.contains("msgId=m1"));
    }
}
