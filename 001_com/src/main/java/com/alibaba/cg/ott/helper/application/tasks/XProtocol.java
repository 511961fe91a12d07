/*
 * runInternal forwards to initProtocol, which binds four protocol interfaces to their adapters in
 * QuateRoGameService. It then sets TLog's debug mode from the package's debug flag. Both methods
 * check the $ipChange hook before running their own body.
 */
package com.alibaba.cg.ott.helper.application.tasks;

import android.app.Application;

import com.alibaba.cg.ott.helper.application.middle.orange.CGOrangeAdapter;
import com.alibaba.cg.ott.helper.application.middle.tlog.CGTLogAdapter;
import com.alibaba.cg.ott.helper.application.middle.ut.CGSyncDataAdapter;
import com.alibaba.cg.ott.helper.application.tasks.base.XTask;
import com.alibaba.cg.ott.helper.business.adapter.CGSystemAdapter;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.base.CGSystemProtocol;
import com.quatero.cloudgame.service.monitor.CGSyncDataProtocol;
import com.quatero.cloudgame.service.orange.CGOrangeProtocol;
import com.quatero.cloudgame.service.tlog.CGTlogProtocol;
import com.quatero.cloudgame.widget.XUtils;
import com.taobao.tao.log.TLogInitializer;

/**
 * Startup task that registers the tlog, system, orange and sync-data protocol adapters with
 * QuateRoGameService.
 */
public class XProtocol extends XTask {

    /**
     * Static hook: when it is non-null, runInternal and initProtocol forward to its ipc$dispatch
     * instead of running their bodies.
     */
    public static transient volatile IpChange $ipChange;

    public XProtocol(Application app, boolean isInMainProcess) {
        super(app, "Protocol", isInMainProcess);
    }

    @Override
    public void runInternal() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("runInternal.()V", new Object[]{this});
        } else {
            initProtocol();
        }
    }

    private void initProtocol() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("initProtocol.()V", new Object[]{this});
            return;
        }
        // Each adapter is registered keyed by its protocol interface class, with a new adapter
        // instance created on every run of this method.
        QuateRoGameService.registerService(CGTlogProtocol.class, new CGTLogAdapter());
        QuateRoGameService.registerService(CGSystemProtocol.class, new CGSystemAdapter());
        QuateRoGameService.registerService(CGOrangeProtocol.class, new CGOrangeAdapter());
        QuateRoGameService.registerService(CGSyncDataProtocol.class, new CGSyncDataAdapter());
        // Debug mode is set after all four adapters are registered. It follows
        // XUtils.isDebugPackage() at the moment this task runs.
        TLogInitializer.getInstance().setDebugMode(XUtils.isDebugPackage());
    }

    /**
     * Has no cases, so it always throws InstantReloadException for the given name, rethrown
     * unchecked through rethrow$. A null name fails in hashCode() and is rethrown the same way.
     */
    public static Object ipc$super(XProtocol protocol, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/alibaba/cg/ott/helper/application/tasks/XProtocol"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Unchecked rethrow through an erased generic cast; it never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
