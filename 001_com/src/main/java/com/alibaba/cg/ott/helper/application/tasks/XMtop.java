package com.alibaba.cg.ott.helper.application.tasks;

import android.app.Application;

import com.alibaba.cg.ott.helper.application.middle.mtop.CGHttpRequestAdapter;
import com.alibaba.cg.ott.helper.application.middle.mtop.CGMtopManager;
import com.alibaba.cg.ott.helper.application.tasks.base.TaskMonitor;
import com.alibaba.cg.ott.helper.application.tasks.base.XTask;
import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.mtop.CGHttpRequestProtocol;

/**
 * Startup task that builds the "INNER" Mtop instance and registers the host's MTOP gateway for
 * the Flutter mtop channel, the backdoor page, the OSS token and the plug-in update. It runs
 * after XSecurity, whose app key and extra data the adapter reads.
 */
public class XMtop extends XTask {

    public XMtop(Application app, boolean isInMainProcess) {
        super(app, TaskMonitor.TASK_MTOP, isInMainProcess);
    }

    @Override
    public void runInternal() {
        CGMtopManager.getMtopInstance();
        QuateRoGameService.registerService(CGHttpRequestProtocol.class, new CGHttpRequestAdapter());
    }
}
