/*
 * Boot sequence for processes other than the main one. It registers five tasks in a single
 * TaskBuilderProxy, starts the built graph once, then signals the optional listener.
 */
package com.alibaba.cg.ott.helper.application.tasks.boot;

import android.app.Application;

import com.alibaba.cg.ott.helper.application.tasks.XAccs;
import com.alibaba.cg.ott.helper.application.tasks.XSecurity;
import com.alibaba.cg.ott.helper.application.tasks.XTLog;
import com.alibaba.cg.ott.helper.application.tasks.XUpload;
import com.alibaba.cg.ott.helper.application.tasks.XUt;
import com.alibaba.cg.ott.helper.application.tasks.base.TaskBuilderProxy;

public class ChannelBootProject extends BootProject {

    public ChannelBootProject(String projectName, OnFinishListener listener) {
        super(projectName,listener);
    }

    @Override
    public void startTask(Application application) {
        //初始化Channel进程
        TaskBuilderProxy channelBuilder = new TaskBuilderProxy();
        channelBuilder.addTask(new XSecurity(application, true));
        channelBuilder.addTask(new XUt(application, true));
        // XUpload and XTLog are attached with addTaskInOrder onto the XAccs entry, in that order,
        // rather than being added as separate tasks.
        channelBuilder.addTask(new XAccs(application, false)).
                addTaskInOrder(new XUpload(application, false)).
                addTaskInOrder(new XTLog(application, application, false));

        // All five tasks sit in the same builder, so this one start call launches them together.
        channelBuilder.create().start(true);

        //回调信号结束
        if(mOnFinishListener != null){
            // Runs after start(true) returns; with a null listener nothing is signalled.
            mOnFinishListener.onFinish();
        }
    }

}
