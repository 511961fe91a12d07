/*
 * Sends a Throwable to BizErrorReporter as a business error of type FLUTTER_EXCEPTION under the
 * fixed id "-2013". Both the code and the detail carry the message, and the detail also holds the
 * full stack trace as text. Any exception raised while building or sending the report is caught
 * and printed, so callers never see a reporting failure.
 */
package com.quatero.cloudgame.widget.utils;

import android.util.Log;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.XUtils;

public class QWExceptionProxy {

    private static final String BUSINESS_TYPE = "FLUTTER_EXCEPTION";


    public static void reportCustomEvent(Throwable e) {
        try {
            String message = e.getMessage();
            String errorColor = Log.getStackTraceString(e);

            String versionName =  XUtils.getVersionName(ContextUtil.getContext());
            BizErrorModule errorModule = new BizErrorModule();
            errorModule.aggregationType = AggregationType.CONTENT;


            errorModule.businessType = BUSINESS_TYPE;
            // A null message is concatenated as the text "null", giving "native_exception: null".
            errorModule.exceptionCode = "native_exception: " + message;
            errorModule.exceptionId = "-2013";
            errorModule.exceptionDetail = "native_exception: " + message + "  Stack[]:" + errorColor;
            // The report is attributed to whichever thread calls this method, not to the thread
            // that threw.
            errorModule.thread = Thread.currentThread();
            // The Throwable object itself is not attached; its stack reaches the report only as
            // text in exceptionDetail.
            errorModule.throwable = null;
            errorModule.exceptionArg1 = "";
            errorModule.exceptionArg2 = "";

            BizErrorReporter.getInstance().send(ContextUtil.getContext(),errorModule);
        }catch (Exception ee){
            ee.printStackTrace();
        }
    }

}
