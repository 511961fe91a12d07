/*
 * Defines the scan plugin that XPluginInitTask adds to the plugin manager, and defers its startup
 * to a coordinator. run does not call the base run directly: it hands a tagged task to
 * Coordinator.execute, and that task calls _run, which logs and then runs the base plugin.
 */
package com.alibaba.cg.ott.helper.application.tasks.plugin;

import com.alibaba.cloudgame.cgplugin.base.XBasePlugin;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.widget.LogUtil;
import com.taobao.android.task.Coordinator;

/**
 * Plugin for com.quatero.scansdk.plugin whose base run is wrapped in a tagged Coordinator task
 * instead of being called directly.
 */
public class XScanPlugin extends XBasePlugin {
    public static transient volatile IpChange $ipChange;

    private static final String TAG = "CGPlugin.Scan";
    public static final String PLUGIN_NAME = "com.quatero.scansdk.plugin";

    public XScanPlugin() {
        super(PLUGIN_NAME, "", "com.quatero.scansdk.plugin.QuateRoScanPluginApplication");
    }

    @Override
    public void run() {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("run.()V", new Object[]{this});
            return;
        }

        // run returns once the task is handed over; the base startup happens whenever the
        // coordinator runs it, with the tag and the values 30 and 5000 passed along.
        Coordinator.execute(new Coordinator.TaggedRunnable(TAG) {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                _run();
            }
        }, 30, 5000);
    }

    public void _run() {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("_run.()V", new Object[]{this});
            return;
        }

        LogUtil.logd(TAG, "_run");
        // Calls XBasePlugin.run, not this class's run, so the startup is not deferred a second
        // time.
        super.run();
    }

    public static Object ipc$super(XScanPlugin plugin, String method, Object... args) {
        try {
            // Only one hashCode is accepted, and it goes to super$run; any other name throws
            // InstantReloadException.
            if (method.hashCode() != 1548812690) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        method, Integer.valueOf(method.hashCode()),
                        "com/alibaba/cg/ott/helper/application/tasks/plugin/XScanPlugin"));
            }
            plugin.super$run();
            return null;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    public boolean isPreloadMode() {
        IpChange change = $ipChange;
        if (change != null) {
            return (Boolean) change.ipc$dispatch("isPreloadMode.()Z", new Object[]{this});
        }
        // Always reports false for this plugin, whatever the base class would return.
        return false;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static ipc$super reach XBasePlugin.run, since a static method cannot call super
     * itself.
     */
    private void super$run() {
        super.run();
    }
}
