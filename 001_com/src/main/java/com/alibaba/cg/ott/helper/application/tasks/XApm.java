/*
 * Starts monitoring and device-evaluation libraries in a background startup task. init runs the
 * report sender setup first, then APM, then the hardware launcher, so the sender is configured
 * before APM starts. It then adds a launch listener that copies a stored device score into app
 * preferences 10 seconds after the launch state moves from 0 to 2. An AliHardwareInitializer on
 * the main looper pushes each device-level change into DeviceUtil as an integer score. Both score
 * paths run later on callbacks, not during init itself.
 */
package com.alibaba.cg.ott.helper.application.tasks;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ali.alihadeviceevaluator.AliHardwareInitializer;
import com.alibaba.cg.ott.helper.application.tasks.base.XTask;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.motu.tbrest.SendService;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.DeviceUtil;
import com.quatero.cloudgame.widget.LogUtil;
import com.quatero.cloudgame.widget.StorageTools;
import com.quatero.cloudgame.widget.XEnv;
import com.quatero.cloudgame.widget.XUtils;
import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;
import com.taobao.monitor.adapter.OtherAppApmInitiator;
import com.taobao.monitor.adapter.common.TBAPMConstants;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.common.PageVisibleAlgorithm;
import com.taobao.monitor.impl.processor.launcher.PageList;
import com.taobao.monitor.logger.Logger;
import com.taobao.tbdeviceevaluator.TBHardwareLauncher;

import java.util.HashMap;
import java.util.Map;

/*
 * APM应用性能
 * */
public class XApm extends XTask {
    private static final String TAG = XApm.class.getSimpleName();

    /**
     * Application used for every library init; the plain Context goes only to XTask.
     */
    private final Application mApplication;

    public XApm(Application context, Context mContext, boolean isRunOnBackground) {
        super(mContext, "OnlineMonitor", isRunOnBackground);
        this.mApplication = context;
    }

    /**
     * Always returns false; how this affects the thread the task runs on is decided in XTask.
     */
    public boolean isInMainThread() {
        return false;
    }

    public void runInternal() {
        init();
    }

    private void init() {
        String appKey = XEnv.getAppkey();
        String versionName = XUtils.getVersionName(mApplication);

        initTBRest(appKey, versionName);
        initApm(appKey, versionName);
        TBHardwareLauncher tbHardwareLauncher = new TBHardwareLauncher();
        tbHardwareLauncher.init(mApplication, null);

        ApmManager.addAppLaunchListener(new Apm.OnAppLaunchListener() {
            @Override
            public void onLaunchChanged(int oldState, int newState) {
                if (oldState == 0 && newState == 2) {
                    //delay save device score
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // -1 is the "no score yet" default, so nothing is saved then; a stored
                            // 85 would be written as "device_score" = 85.
                            int score = ApmManager.getAppPreferences().getInt("oldDeviceScore", -1);
                            if (score != -1) {
                                StorageTools.savePreferenceInt(ContextUtil.getContext(), "device_score", score);
                                String message = "store device score: " + score;
                            }
                        }
                    }, 10000L);
                }
            }
        });

        // Callbacks are posted to a main-looper handler, so onDeviceLevelChanged runs on the UI
        // thread.
        new AliHardwareInitializer()
                .setAppContext((Application) ContextUtil.getContext())
                .setHandler(new Handler(Looper.getMainLooper()))
                //如果需要，加上获取更多设备信息等选项，在评分回调中收到，默认不获取
                .setLevelChangedListener(new AliHardwareInitializer.HardwareListener() {

                    @Override
                    public void onDeviceLevelChanged(int level, float deviceScore) {
                        //设置设备评分
                        LogUtil.logd("QW.Device", "sDeviceScore onDeviceLevelChanged level:" + level + " score:" + deviceScore);
                        // The cast drops the fraction, so a score of 72.9 becomes 72.
                        DeviceUtil.setDeviceScore((int) deviceScore);
                    }
                }).start();
    }

    private void initTBRest(String appKey, String versionName) {
        // The second argument is the app key with "@android" appended, so key "12345" gives
        // "12345@android"; the last argument is empty.
        SendService.getInstance().init(mApplication, appKey + "@android", appKey, versionName,
                XUtils.getChannelIdFromResources(ContextUtil.getContext()), "");
        SendService.getInstance().initBackGround(mApplication);
    }

    private void initApm(String appKey, String versionName) {
        // Logger output is on only in debug packages.
        Logger.setDebug(XUtils.isDebugPackage());
        // These static switches are set before the initiator runs so that APM starts with the
        // shadow page-visible algorithm and without its own executor.
        DynamicConstants.needShadowAlgorithm = true;
        TBAPMConstants.defaultPageVisibleAlgorithm = PageVisibleAlgorithm.SHADOW;
        TBAPMConstants.needTBExecutor = false;

        String utdid = XUtils.getUtdid();
        String process = XUtils.getCurProcessName(mApplication);
        String ttid = XUtils.getTTID(mApplication);
        String build = XUtils.getMTLBuildId();
        String channel = XUtils.getChannelIdFromResources(mApplication);

        Map<String, Object> apmConfig = new HashMap<String, Object>();
        apmConfig.put("deviceId", utdid);
        apmConfig.put("onlineAppKey", appKey);
        apmConfig.put("appVersion", versionName);
        apmConfig.put("appBuild", build);
        apmConfig.put("process", process);
        apmConfig.put("ttid", ttid);
        apmConfig.put("channel", channel);
        // Speed and datahub reporting are both turned off in the config passed to the initiator.
        apmConfig.put("needApmSpeed", false);
        apmConfig.put("needDatahub", false);

        // Any exception is printed and swallowed; WelcomeActivity is added to the page blacklist
        // only if init returned normally.
        try {
            TLogUtil.testLog(TAG, "initApm params=" + JSONObject.toJSONString(apmConfig));
            OtherAppApmInitiator otherAppApmInitiator = new OtherAppApmInitiator();
            otherAppApmInitiator.init(mApplication, apmConfig);
            PageList.addBlackPage("com.alibaba.cg.ott.helper.business.welcome.WelcomeActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
