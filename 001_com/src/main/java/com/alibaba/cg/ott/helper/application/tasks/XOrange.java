package com.alibaba.cg.ott.helper.application.tasks;

import android.app.Application;

import com.alibaba.cg.ott.helper.application.tasks.base.TaskMonitor;
import com.alibaba.cg.ott.helper.application.tasks.base.XTask;
import com.quatero.cloudgame.widget.XEnv;
import com.quatero.cloudgame.widget.XUtils;
import com.taobao.orange.OrangeConfig;

/**
 * Startup task that sets up Orange remote config for the app key, version and environment. It
 * runs before XProtocol's CGOrangeAdapter and IdelTask's plug-in config listener.
 */
public class XOrange extends XTask {

    public XOrange(Application app, boolean isInMainProcess) {
        super(app, TaskMonitor.TASK_ORANGE, isInMainProcess);
    }

    @Override
    public void runInternal() {
        OrangeConfig.getInstance().init(mContext, XEnv.getAppkey(), XUtils.getVersionName(mContext), XEnv.getEnv());
    }
}
