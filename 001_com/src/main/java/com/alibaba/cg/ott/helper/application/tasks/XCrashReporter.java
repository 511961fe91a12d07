package com.alibaba.cg.ott.helper.application.tasks;

import android.app.Application;
import android.content.Context;

import com.alibaba.cg.ott.helper.application.tasks.base.TaskMonitor;
import com.alibaba.cg.ott.helper.application.tasks.base.XTask;
import com.quatero.cloudgame.framework.utils.TLogUtil;

/**
 * Startup task that installs the app's crash handler (XUt turns UT's own off): an uncaught
 * exception is reported through TLogUtil.printException (error reporter and AppMonitor), then
 * handed on to the handler that was there before.
 */
public class XCrashReporter extends XTask {

    public XCrashReporter(Application app, Context context, boolean isInMainProcess) {
        super(context, TaskMonitor.TASK_CRASH_REPORTER, isInMainProcess);
    }

    @Override
    public void runInternal() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                TLogUtil.printException(throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
