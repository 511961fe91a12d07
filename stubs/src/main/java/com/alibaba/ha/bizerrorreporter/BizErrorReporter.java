// Stand-in for the HA business-error reporter: each report is written, with its fields, to the
// Android log (tag "BizErrorReporter").
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

public class BizErrorReporter {
    private static final BizErrorReporter sInstance = new BizErrorReporter();

    public static BizErrorReporter getInstance() {
        return sInstance;
    }

    public void send(Context context, BizErrorModule module) {
        if (module == null) {
            return;
        }
        Log.e("BizErrorReporter", "report businessType=" + module.businessType + " aggregation=" + module.aggregationType
                + " id=" + module.exceptionId + " code=" + module.exceptionCode
                + " thread=" + (module.thread == null ? null : module.thread.getName())
                + " arg1=" + module.exceptionArg1 + " arg2=" + module.exceptionArg2
                + " detail=" + module.exceptionDetail
                + (module.throwable == null ? "" : " throwable=" + Log.getStackTraceString(module.throwable)));
    }
}
