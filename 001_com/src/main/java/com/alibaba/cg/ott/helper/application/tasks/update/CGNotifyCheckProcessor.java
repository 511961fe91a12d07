/*
 * Adds a check in front of the update library's notify-check step for main-app updates. A context
 * that is not background returns at once without the base step. A background update whose
 * remindCount is 999 is marked failed and also skips the base step. Every other case, including
 * one where reading the data throws, runs NotifyCheckProcessor.execute.
 */
package com.alibaba.cg.ott.helper.application.tasks.update;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.widget.LogUtil;
import com.taobao.update.apk.ApkUpdateContext;
import com.taobao.update.apk.MainUpdateData;
import com.taobao.update.apk.processor.NotifyCheckProcessor;

public class CGNotifyCheckProcessor extends NotifyCheckProcessor {
    public static transient volatile IpChange $ipChange;

    @Override
    public void execute(ApkUpdateContext updateContext) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("execute.(Lcom/taobao/update/apk/ApkUpdateContext;)V", new Object[]{this, updateContext});
            return;
        }

        try {
            // Because of this early return, the base notify check runs only for background
            // updates.
            if (!updateContext.background) {
                return;
            }

            MainUpdateData data = updateContext.mainUpdate;
            LogUtil.loge("QW.Update", "remindCount=" + data.remindCount);
            // Only exactly 999 stops here, setting success false, errorCode -52 and
            // exceedUpdateTimes true; a count of 998 still reaches super.
            if (data.remindCount == 999) {
                updateContext.success = false;
                updateContext.errorCode = -52;
                updateContext.exceedUpdateTimes = true;
                return;
            }
        } catch (Exception e) {
            // An exception, such as a null mainUpdate, is logged and the base step still runs.
            TLogUtil.printException(e);
        }
        super.execute(updateContext);
    }

    public static Object ipc$super(CGNotifyCheckProcessor processor, String method, Object... args) {
        try {
            if (method.hashCode() != -1360165861) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        method, Integer.valueOf(method.hashCode()),
                        "com/alibaba/cg/ott/helper/application/tasks/update/CGNotifyCheckProcessor"));
            }
            // The one accepted hashCode calls the base execute with the first argument cast to
            // ApkUpdateContext.
            processor.super$execute((ApkUpdateContext) args[0]);
            return null;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$execute(ApkUpdateContext updateContext) {
        super.execute(updateContext);
    }
}
