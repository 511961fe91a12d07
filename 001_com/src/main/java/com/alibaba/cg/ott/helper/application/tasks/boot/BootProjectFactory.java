/*
 * Chooses the boot sequence for the current process: MainBootProject when XUtils reports the main
 * process, otherwise ChannelBootProject. Each is named after its class and given the caller's
 * listener.
 */
package com.alibaba.cg.ott.helper.application.tasks.boot;

import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.XUtils;

public class BootProjectFactory {

    public static BootProject createBootProject(OnFinishListener listener) {
        return buildBlockBootProject(listener);
    }

    /**
     * 构造阻塞的启动工程 过程
     */
    private static BootProject buildBlockBootProject(OnFinishListener listener) {
        return XUtils.isMainProcess(ContextUtil.getContext()) ?
                new MainBootProject("MainBootProject", listener) :
                new ChannelBootProject("ChannelBootProject", listener);
    }


}
