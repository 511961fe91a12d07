/*
 * Wires the uploader SDK at startup. The context is set first, and appkeys for all three
 * environments are stored. An environment object set to the current mode is then wrapped in a
 * dependency and registered with UploaderGlobal.
 */
package com.alibaba.cg.ott.helper.application.tasks;

import android.content.Context;

import com.alibaba.cg.ott.helper.application.tasks.base.XTask;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.widget.XEnv;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;

public class XUpload extends XTask {

    public static transient volatile IpChange $ipChange;

    public XUpload(Context context, boolean isInMainProcess) {
        super(context, "Upload", isInMainProcess);
    }

    @Override
    public void runInternal() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("runInternal.()V", new Object[]{this});
            return;
        }
        UploaderGlobal.setContext(mContext);

        // appkey
        int env = XEnv.getEnv();
        // Maps XEnv.getEnv() to the uploader mode: 1 stays 1 and 2 stays 2. Any other value,
        // including 0 or an unknown code such as 5, falls back to 0.
        int envMode = 0;
        if (env == 1) {
            envMode = 1;
        } else if (env == 2) {
            envMode = 2;
        }
        // Appkeys for environments 0, 1 and 2 are all stored, each under the index equal to its
        // environment code, whatever the current mode.
        UploaderGlobal.putElement(0, XEnv.getAppKeyByEnv(0));
        UploaderGlobal.putElement(1, XEnv.getAppKeyByEnv(1));
        UploaderGlobal.putElement(2, XEnv.getAppKeyByEnv(2));
        UploaderEnvironmentImpl2 uploaderEnvironment = new UploaderEnvironmentImpl2(mContext);
        // The mode is set on the environment before it is handed to UploaderDependencyImpl, which
        // is then registered as the global dependency.
        uploaderEnvironment.setEnvironment(envMode);
        UploaderDependencyImpl uploaderDependencyImpl = new UploaderDependencyImpl(mContext, uploaderEnvironment);
        UploaderGlobal.putDependency(uploaderDependencyImpl);
    }

    public static Object ipc$super(XUpload upload, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/alibaba/cg/ott/helper/application/tasks/XUpload"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
