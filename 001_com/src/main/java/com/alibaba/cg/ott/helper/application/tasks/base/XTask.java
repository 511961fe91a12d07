/*
 * Wraps a named startup task. Each run logs its start, runs the subclass body in runInternal, logs
 * and swallows any failure, and reports the elapsed time to TaskMonitor. isInMainThread decides
 * whether the body runs directly or goes through Coordinator.execute. This base class always
 * answers true, so only subclasses that override it take the second path.
 */
package com.alibaba.cg.ott.helper.application.tasks.base;

import android.content.Context;
import android.util.Log;

import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.widget.LogUtil;
import com.quatero.cloudgame.widget.XUtils;
import com.taobao.android.task.Coordinator;
import com.tmall.wireless.alpha.Task;

public abstract class XTask extends Task {

    /**
     * Context used for the main-process check in run and available to subclasses.
     */
    public Context mContext;

    public XTask(Context cxt, String name) {
        this(cxt, name, false);
    }

    public XTask(Context cxt, String name, boolean delayInit) {
        this(cxt, name, delayInit, 0);
    }

    public XTask(Context cxt, String name, boolean delayInit, int priority) {
        super(name, delayInit, priority);
        this.mContext = cxt;
    }

    @Override
    public void run() {
        LogUtil.logd("QW.Application", "run name=" + mName);
        long start = System.currentTimeMillis();
        boolean isMainProcess = XUtils.isMainProcess(mContext);
        try {
            // The branch follows whatever isInMainThread returns, not the thread that is actually
            // calling run.
            if (isInMainThread()) {
                runInternal();
            } else {
                Coordinator.execute(new Runnable() {
                    @Override
                    public void run() {
                        runInternal();
                    }
                });
            }

        } catch (Throwable t) {
            // Any Throwable is logged and dropped here, so the timing log and the TaskMonitor
            // commit below still happen after a failure.
            LogUtil.loge("QW.Application", "e=" + Log.getStackTraceString(t));
            TLogUtil.printException(t);
        }
        long end = System.currentTimeMillis();
        LogUtil.loge("QWTaskMonitor", "XTask-" + mName + ":" + (end - start));
        // The main-thread flag recorded here is again the value isInMainThread returns, not a
        // check of the current thread.
        TaskMonitor.commitSingleTask(mName, new TaskMonitor.TaskModel().setTaskStartTime(start).setTaskTime(end - start)
                .setMainProcess(isMainProcess).setMainThread(isInMainThread()));

        LogUtil.loge("QW.Application", "run finished name=" + mName + " time=" + (System.currentTimeMillis() - start));
    }

    public boolean isInMainThread() {
        return true;
    }

    public abstract void runInternal();


}
