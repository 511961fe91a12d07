/*
 * Turns a Throwable into an exception report and sends it through AppMonitor. The constructor
 * keeps a one-line name (simple class name, a colon and the message) and the full stack trace
 * text. commit registers the three-dimension monitor point before the first report, then submits
 * the values. Errors are printed and swallowed, so reporting never throws to the caller.
 */
package com.alibaba.cg.ott.helper.application.util;

import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;

public class CGExceptionAppMonitor {
    private static final String TAG = "CG.Exception";

    private static final String MODULE = "cloudgame_exception";
    private static final String MONITOR_POINT = "exception";
    private static final String KEY_NAME = "name";
    private static final String KEY_DETAIL = "detail";
    private static final String KEY_TYPE = "type";

    private String mName = "";
    private String mDetail = "";
    /**
     * Nothing here reassigns this, so every report is tagged "native".
     */
    private String mType = "native";
    /**
     * Shared by all instances, so the dimension set is registered only before the first commit
     * made through this class.
     */
    private static boolean isRegister = false;

    /**
     * A null throwable raises NullPointerException inside the try; it is caught, leaving name and
     * detail as empty strings.
     */
    public CGExceptionAppMonitor(Throwable throwable) {
        try {
            String message = throwable.getClass().getSimpleName() + ":" + throwable.getMessage();
            this.mName = message;
            this.mDetail = Log.getStackTraceString(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public String toString() {
        String format = "name=" + this.mName + ",detail=" + this.mDetail;
        return format;
    }

    public void commit() {
        try {
            if (!isRegister) {
                AppMonitor.register(
                        MODULE,
                        MONITOR_POINT,
                        null,
                        DimensionSet.create().addDimension(KEY_DETAIL).addDimension(KEY_NAME).addDimension(KEY_TYPE)
                );
                isRegister = true;
            }

            DimensionValueSet valueSet = DimensionValueSet.create();
            valueSet.setValue(KEY_NAME, mName);
            valueSet.setValue(KEY_DETAIL, mDetail);
            valueSet.setValue(KEY_TYPE, mType);
            AppMonitor.Stat.commit(MODULE, MONITOR_POINT, valueSet, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
