/*
 * Initializes the Security Guard SDK with the task's context. The result code is checked and
 * logged only in debug packages, so release builds carry on without looking at it.
 */
package com.alibaba.cg.ott.helper.application.tasks;

import android.content.Context;

import com.alibaba.cg.ott.helper.application.tasks.base.XTask;
import com.alibaba.motu.tbrest.utils.LogUtil;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.widget.XUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class XSecurity extends XTask {

    public static transient volatile IpChange $ipChange;

    public XSecurity(Context context, boolean isInMainProcess) {
        super(context, "Security", isInMainProcess);
    }

    @Override
    public void runInternal() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("runInternal.()V", new Object[]{this});
            return;
        }
        // initialize returns an int status in which 0 is treated as success and any other value as
        // failure.
        int initializeRet = SecurityGuardManager.getInitializer().initialize(mContext);
        if (XUtils.isDebugPackage()) {
            // The early return on failure only skips the success message. No exception is raised
            // here for a non-zero code.
            if (initializeRet != 0) {
                LogUtil.e("init.sg SecurityGuardManager init failed.");
                return;
            }
            // Both outcomes are logged with LogUtil.e, the error level, even on success.
            LogUtil.e("init.sg SecurityGuardManager init success");
        }
    }

    public static Object ipc$super(XSecurity security, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/alibaba/cg/ott/helper/application/tasks/XSecurity"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
