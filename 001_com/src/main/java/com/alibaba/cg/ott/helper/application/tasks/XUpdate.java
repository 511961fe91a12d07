/*
 * Runs at startup to apply an InstantPatcher patch and start the update manager. runInternal
 * applies the patch and swaps in CGNotifyCheckProcessor for the notify-check step. It then
 * initializes UpdateManager with the Config built by getUpdateConfig.
 */
package com.alibaba.cg.ott.helper.application.tasks;

import android.app.Application;

import com.alibaba.cg.ott.helper.R;
import com.alibaba.cg.ott.helper.application.tasks.base.XTask;
import com.alibaba.cg.ott.helper.application.tasks.update.CGNotifyCheckProcessor;
import com.alibaba.cg.ott.helper.business.middle.update.CGUpdateConfirmImpl;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.android.alibaba.ip.server.InstantPatcher;
import com.quatero.cloudgame.widget.XUtils;
import com.taobao.update.Config;
import com.taobao.update.UpdateManager;
import com.taobao.update.apk.processor.ApkUpdateProcessorFactory;
import com.taobao.update.apk.processor.NotifyCheckProcessor;

public class XUpdate extends XTask {

    public static transient volatile IpChange $ipChange;
    /**
     * Passed to InstantPatcher.create and to the Config constructor.
     */
    private final Application mApp;

    public XUpdate(Application app, boolean isInMainProcess) {
        super(app, "Update", isInMainProcess);
        this.mApp = app;
    }

    @Override
    public void runInternal() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("runInternal.()V", new Object[]{this});
            return;
        }
        // The patch is applied before any update setup, so it has already been applied even if the
        // later steps throw.
        InstantPatcher instantPatcher = InstantPatcher.create(mApp);
        instantPatcher.applyPatch();
        // Registered before UpdateManager.init, so the replacement processor is mapped when the
        // manager is set up.
        ApkUpdateProcessorFactory.registerSpecialProcessor(NotifyCheckProcessor.class, CGNotifyCheckProcessor.class);
        UpdateManager.getInstance().init(getUpdateConfig(), true);
    }

    private Config getUpdateConfig() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Config) ipChange.ipc$dispatch("getUpdateConfig.()Lcom/taobao/update/Config;", new Object[]{this});
        }
        // A new Config is built on each call. It carries the app's update group, its name from
        // resources, the ttid from XUtils and autoStart switched on.
        Config config = new Config(mApp);
        config.group = "cloudgame_ott_helper";
        config.appName = mContext.getString(R.string.cg_app_name);
        config.autoStart = true;
        config.ttid = XUtils.getTTID(mContext);

        // Dialog and install flags: a dialog pops up before install, a finished download does not
        // force an install, and bundles are installed once downloaded.
        config.clickBackViewExitDialog = true;
        config.popDialogBeforeInstall = true;
        config.forceInstallAfaterDownload = false;
        config.installBundleAfterDownload = true;

        // The confirmation UI is given as a class, CGUpdateConfirmImpl, not as an instance.
        config.uiConfirmClass = CGUpdateConfirmImpl.class;
        return config;
    }

    public static Object ipc$super(XUpdate update, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/alibaba/cg/ott/helper/application/tasks/XUpdate"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
