/*
 * Startup task that initialises the WindVane web container and then registers WebAppInterface as a
 * bridge plugin under the name "WebAppInterface"; WindVane is initialised before the plugin is
 * registered.
 */
package com.alibaba.cg.ott.helper.application.tasks;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.cg.ott.helper.application.tasks.base.TaskMonitor;
import com.alibaba.cg.ott.helper.application.tasks.base.XTask;
import com.quatero.cloudgame.framework.webview.web.WebAppInterface;
import com.quatero.cloudgame.framework.webview.web.WebViewUtils;

public class XWindVane extends XTask {
    public XWindVane(Context context, boolean isProcessCreate) {
        super(context, TaskMonitor.TASK_WINDVANE, isProcessCreate);
    }

    @Override
    public void runInternal() {
        WebViewUtils.initWindVane();
        WVPluginManager.registerPlugin("WebAppInterface", WebAppInterface.class);
    }
}
