/*
 * Routes log calls to TLog at debug, info, warn and error levels, under a module name that
 * getModule builds from the caller's module. The Trace variants log through their plain
 * counterparts, and printException sends a throwable to two exception reporters.
 */
package com.alibaba.cg.ott.helper.application.middle.tlog;

import android.text.TextUtils;

import com.alibaba.cg.ott.helper.application.util.CGExceptionAppMonitor;
import com.quatero.cloudgame.service.tlog.CGTlogProtocol;
import com.quatero.cloudgame.widget.utils.QWExceptionProxy;
import com.taobao.tao.log.TLog;

public class CGTLogAdapter implements CGTlogProtocol {

    @Override
    public void testLog(String module, String logTag, String logContent) {
        // Logs at debug level.
        TLog.logd(getModule(module), logTag, logContent);
    }

    @Override
    public void testLogTrace(String module, String logTag, String logContent) {
        // Logs the same content as testLog does.
        testLog(module, logTag, logContent);
        Exception exception = new Exception("testLogTrace");
    }

    @Override
    public void iLog(String module, String logTag, String logContent) {
        TLog.logi(getModule(module), logTag, logContent);
    }

    @Override
    public void iLogTrace(String module, String logTag, String logContent) {
        iLog(module, logTag, logContent);
        Exception exception = new Exception("iLogTrace");
    }

    @Override
    public void toInvestigateTomorrow(String module, String logTag, String logContent) {
        // Logs at warn level. It is the only method here that uses that level.
        TLog.logw(getModule(module), logTag, logContent);
    }

    @Override
    public void wakeMeInTheMiddleOfTheNight(String module, String logTag, String logContent) {
        // Logs at error level.
        TLog.loge(getModule(module), logTag, logContent);
    }

    @Override
    public void printException(Throwable throwable) {
        // The throwable goes to both reporters in turn. If the first one throws, the app monitor
        // commit is skipped.
        QWExceptionProxy.reportCustomEvent(throwable);
        new CGExceptionAppMonitor(throwable).commit();
    }

    /**
     * A null or empty module becomes "quatero". Otherwise it is prefixed, e.g. "net" becomes
     * "quatero.net".
     */
    private String getModule(String module) {
        return TextUtils.isEmpty(module) ? "quatero" : "quatero." + module;
    }
}
