/*
 * Declares the joystick plugin and moves its XBasePlugin start-up off the caller's thread. run
 * hands a tagged task to Coordinator, which later calls _run and through it the inherited run.
 */
package com.alibaba.cg.ott.helper.application.tasks.plugin;

import com.alibaba.cloudgame.cgplugin.base.XBasePlugin;
import com.quatero.cloudgame.widget.LogUtil;
import com.taobao.android.task.Coordinator;

public class XJoystickPlugin extends XBasePlugin {
    public static final String PLUGIN_NAME = "com.ott.joystick.plugin";
    private static final String TAG = "CGPlugin.Scan";

    public XJoystickPlugin() {
        super(PLUGIN_NAME,"","com.alibaba.cg.ott.joystick.JoystickPluginApplication");
    }

    /*
        仅仅是为了使用要在子线程中运行，所以覆盖了，实际还是调到本身的流程
     */
    @Override
    public void run() {
        Coordinator.execute(new Coordinator.TaggedRunnable(TAG) {
            @Override
            public void run() {
                _run();
            }
        },30,5 * 1000);
    }

    public void _run() {
        // Logs and then runs the inherited start-up; calling it directly skips the Coordinator
        // hand-off.
        LogUtil.logd(TAG, "_run");
        super.run();
    }

    @Override
    public boolean isPreloadMode() {
        // Turns preload mode off for this plugin.
        return false;
    }
}
