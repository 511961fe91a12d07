/*
 * Collects key-value parameters for one push-monitoring event and reports them through CGUTAdapter
 * with fixed page, event and code values plus the given action. addParam returns the same instance
 * so calls can be chained. doReport adds the current notification permission state just before
 * reporting.
 */
package com.alibaba.cg.ott.helper.business.middle.agoo;

import android.support.v4.app.NotificationManagerCompat;

import com.alibaba.cg.ott.helper.application.middle.ut.CGUTAdapter;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.widget.ContextUtil;

import java.util.HashMap;
import java.util.Map;

public class PushMonitorLog {

    public static transient volatile IpChange $ipChange;

    /**
     * Parameters are never cleared, so each later report from the same instance repeats the
     * earlier ones. For example, an image-load failure's resultCode and url also appear in the
     * following "notify push" report from PushUtil.
     */
    private final Map<String, String> params = new HashMap<>();

    /**
     * 增加参数
     */
    public PushMonitorLog addParam(String key, String value) {
        IpChange change = $ipChange;
        if (change != null) {
            return (PushMonitorLog) change.ipc$dispatch(
                    "addParam.(Ljava/lang/String;Ljava/lang/String;)Lcom/alibaba/cg/ott/helper/business/midd"
                            + "le/agoo/PushMonitorLog;", new Object[]{this, key, value});
        }
        try {
            params.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 执行上报
     */
    public void doReport(String action) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("doReport.(Ljava/lang/String;)V", new Object[]{this, action});
            return;
        }
        try {
            addPushSwitch();
            CGUTAdapter.doReport(
                    "a2o5ab.b.biz.push",
                    "push",
                    "10005",
                    "",
                    action,
                    "",
                    params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addPushSwitch() {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("addPushSwitch.()V", new Object[]{this});

            return;
        }
        boolean areNotificationsEnabled =
                NotificationManagerCompat.from(ContextUtil.getContext()).areNotificationsEnabled();
        // Stored as "true" or "false", replacing the value from any earlier report on this
        // instance.
        params.put("areNotificationsEnabled", String.valueOf(areNotificationsEnabled));
    }
}
