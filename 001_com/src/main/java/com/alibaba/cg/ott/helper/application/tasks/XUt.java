/*
 * Initialises the UT analytics library as a startup task. runInternal registers the application
 * with an anonymous IUTApplication that supplies version, channel, request signing and logging
 * settings. It then sets global properties on the default tracker for the GUID, utdid, environment
 * and build id, and finally sets AppMonitor sampling. The callbacks read the inherited mContext
 * each time the library invokes them rather than caching values.
 */
package com.alibaba.cg.ott.helper.application.tasks;

import android.app.Application;

import com.alibaba.cg.ott.helper.application.tasks.base.TaskMonitor;
import com.alibaba.cg.ott.helper.application.tasks.base.XTask;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.quatero.cloudgame.widget.XEnv;
import com.quatero.cloudgame.widget.XUtils;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecurityThridRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

/**
 * UT 统计
 */
public class XUt extends XTask {

    /**
     * Held as an Application because setAppApplicationInstance takes that type; the same object is
     * also handed to the base task.
     */
    private final Application mApplication;

    public XUt(Application application, boolean isProcessCreate) {
        super(application, TaskMonitor.TASK_UT, isProcessCreate);
        mApplication = application;
    }

    @Override
    public void runInternal() {
        //初始化UT
        UTAnalytics.getInstance().turnOffAutoPageTrack();//关闭页面自动曝光
        UTAnalytics.getInstance().setAppApplicationInstance(mApplication, new IUTApplication() {
            @Override
            public String getUTAppVersion() {
                return XUtils.getVersionName(mContext);
            }

            @Override
            public String getUTChannel() {
                return XUtils.getTTID(mContext);
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                // Signs UT requests with the app key from XEnv; a new authentication object is
                // built on each call.
                return new UTSecurityThridRequestAuthentication(XEnv.getAppkey(), "");
            }

            @Override
            public boolean isUTLogEnable() {
                // 仅在可调试包中打开UT日志
                return XUtils.isDebuggable(mContext);
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                // No crash listener is supplied to UT.
                return null;
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                /**
                 * 不开启UT异常Handler
                 */
                return true;
            }

        });
        UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("pid", "");
        // These values are computed once, at this call, and are not re-read later.
        UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("guid", XUtils.getGUID(mContext));
        UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("utdid", XUtils.getUtdid());
        UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("env", String.valueOf(XEnv.getEnv()));
        UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("build_id", XUtils.getMTLBuildId());
        // 采样配置
        AppMonitor.setSampling(10000);
    }

    @Override
    public boolean isInMainThread() {
        // Reports that this task is not a main-thread task.
        return false;
    }
}
