/*
 * Boot sequence for the main process, run as three TaskBuilderProxy groups that are created and
 * started one after another. The first group holds seven tasks. The second holds nine, including
 * an ordered XAccs, XUpload, XTLog chain and the plugin init task. The last holds a single idle
 * task. The first two groups are started with true and the idle group with false, and the optional
 * listener is signalled only after all three start calls return.
 */
package com.alibaba.cg.ott.helper.application.tasks.boot;

import android.app.Application;

import com.alibaba.cg.ott.helper.application.tasks.XAccs;
import com.alibaba.cg.ott.helper.application.tasks.XApm;
import com.alibaba.cg.ott.helper.application.tasks.XBusiness;
import com.alibaba.cg.ott.helper.application.tasks.XCrashReporter;
import com.alibaba.cg.ott.helper.application.tasks.XFlutter;
import com.alibaba.cg.ott.helper.application.tasks.XMtop;
import com.alibaba.cg.ott.helper.application.tasks.XOrange;
import com.alibaba.cg.ott.helper.application.tasks.XPhenix;
import com.alibaba.cg.ott.helper.application.tasks.XProtocol;
import com.alibaba.cg.ott.helper.application.tasks.XSecurity;
import com.alibaba.cg.ott.helper.application.tasks.XTLog;
import com.alibaba.cg.ott.helper.application.tasks.XUpdate;
import com.alibaba.cg.ott.helper.application.tasks.XUpload;
import com.alibaba.cg.ott.helper.application.tasks.XUt;
import com.alibaba.cg.ott.helper.application.tasks.XWindVane;
import com.alibaba.cg.ott.helper.application.tasks.base.TaskBuilderProxy;
import com.alibaba.cg.ott.helper.application.tasks.idle.IdelTask;
import com.alibaba.cg.ott.helper.application.tasks.plugin.XPluginInitTask;
import com.quatero.cloudgame.widget.LogUtil;

public class MainBootProject extends BootProject {

    public MainBootProject(String projectName, OnFinishListener listener) {
        super(projectName,listener);
    }

    @Override
    public void startTask(Application application) {
        LogUtil.logd("QW.Application","startTask");
        TaskBuilderProxy builderProxy = new TaskBuilderProxy();
        builderProxy.addTask(new XFlutter(application,true));
        builderProxy.addTask(new XSecurity(application, true));
        builderProxy.addTask(new XMtop(application, true));
        builderProxy.addTask(new XOrange(application, true));
        builderProxy.addTask(new XUt(application, true));
        builderProxy.addTask(new XApm(application, application, true));
        builderProxy.addTask(new XCrashReporter(application, application, true));
        // This group is started before the second builder is even created, so its tasks are
        // registered and started first.
        builderProxy.create().start(true);

        TaskBuilderProxy blockBuilderProxy = new TaskBuilderProxy();
        blockBuilderProxy.addTask(new XProtocol(application, true));
        blockBuilderProxy.addTask(new XUpdate(application, true));
        blockBuilderProxy.addTask(new XPhenix(application, false));
        blockBuilderProxy.addTask(new XBusiness(application, false));
        blockBuilderProxy.addTask(new XWindVane(application,false));
        // As in the channel sequence, XUpload and XTLog are chained after XAccs with
        // addTaskInOrder.
        blockBuilderProxy.addTask(new XAccs(application, false)).
                addTaskInOrder(new XUpload(application, false)).
                addTaskInOrder(new XTLog(application,application,false));
        // XPluginInitTask is the only task in this group built without a boolean argument.
        blockBuilderProxy.addTask(new XPluginInitTask(application));
        blockBuilderProxy.create().start(true);

        TaskBuilderProxy idleBuilderProxy = new TaskBuilderProxy();
        idleBuilderProxy.addTask(new IdelTask(application, false));
        // The only group started with false; IdelTask is its sole task.
        idleBuilderProxy.create().start(false);
        //回调信号结束
        if(mOnFinishListener != null){
            // Reached once all three start calls have returned; with a null listener nothing is
            // signalled.
            mOnFinishListener.onFinish();
        }
    }

}
