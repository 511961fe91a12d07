/*
 * Makes the application object a process-wide singleton, tracks activities through a lifecycle
 * adapter, and runs boot tasks only once a privacy prompt is no longer needed. attachBaseContext
 * must run before onCreate and before any instance getter, because it sets sApplication and
 * creates mLifecycleCallbackAdapter. onCreate then splits by process: the main process wires
 * activity callbacks and login broadcasts, and other processes register a receiver instead. Each
 * method first checks the static $ipChange; when it is set, the method hands its call to that
 * object instead of running its own body, and ipc$super gives that object a way back to the
 * superclass methods.
 */
package com.alibaba.cg.ott.helper.business;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.cg.ott.helper.application.tasks.boot.BootPrivacyReceiver;
import com.alibaba.cg.ott.helper.application.tasks.boot.CGBootManager;
import com.alibaba.cg.ott.helper.application.tasks.boot.OnFinishListener;
import com.alibaba.cg.ott.helper.application.util.LaunchUtils;
import com.alibaba.cg.ott.helper.application.util.LifecycleCallbackAdapter;
import com.alibaba.cg.ott.helper.application.util.UserLoginReceiver;
import com.alibaba.cg.ott.helper.business.middle.navigation.CGNavPreprocessor;
import com.calbetra.agileplugin.component.AgilePluginApplication;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.framework.utils.AppBuildConfigProxy;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.LogUtil;
import com.quatero.cloudgame.widget.XEnv;
import com.quatero.cloudgame.widget.XUtils;
import com.taobao.android.nav.Nav;

public class OttHelperApplication extends AgilePluginApplication {
    /**
     * When non-null, each method here forwards a signature string and its arguments to this object
     * and returns that result; when null, the local body runs.
     */
    public static transient volatile IpChange $ipChange;
    private static final String TAG="OttHelperApplication";
    /**
     * Set in attachBaseContext and null before that, so callers of getInstance must handle null.
     */
    private static OttHelperApplication sApplication;
    /**
     * Created in attachBaseContext; getActivityCount and getCurrentActivity dereference it, so
     * they must not be called before that.
     */
    private LifecycleCallbackAdapter mLifecycleCallbackAdapter;
    public static OttHelperApplication getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (OttHelperApplication) ipChange.ipc$dispatch("getInstance.()Lcom/alibaba/cg/ott/helper/business/OttHelperApplication;", new Object[0]);
        }
        // The main-process check is computed only for the log line; the returned value does not
        // depend on it.
        boolean isMainProcess=XUtils.isMainProcess(ContextUtil.getContext());
        LogUtil.logd(TAG,"getInstance, application="+sApplication+",isMainProcess="+isMainProcess);
        return sApplication;
    }

    public int getActivityCount() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number)ipChange.ipc$dispatch("getActivityCount.()I", new Object[]{this})).intValue();
        }
        boolean isMainProcess=XUtils.isMainProcess(this);
        LogUtil.logd(TAG,"activityCount="+mLifecycleCallbackAdapter.getActivityCount()+",isMainProcess="+isMainProcess);
        return mLifecycleCallbackAdapter.getActivityCount();
    }

    public Activity getCurrentActivity() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Activity)ipChange.ipc$dispatch("getCurrentActivity.()Landroid/app/Activity;", new Object[]{this});
        }
        return mLifecycleCallbackAdapter.getCurrentActivity();
    }

    @Override
    public void attachBaseContext(Context base) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("attachBaseContext.(Landroid/content/Context;)V", new Object[]{this, base});
            return;
        }
        super.attachBaseContext(base);
        // Published right after the base context is attached, so getInstance returns this object
        // from here on, including during the rest of startup.
        sApplication=this;
        LogUtil.loge(TAG,"application attachBaseContext");
        ContextUtil.setContext(this);
        // Loads the APK's secondary dex files so classes in them can be resolved by later startup
        // code.
        MultiDex.install(base);
        // The adapter is created in every process, but onCreate registers it for activity
        // callbacks only in the main process.
        mLifecycleCallbackAdapter = new LifecycleCallbackAdapter(this);
    }

    @Override
    public void onCreate() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onCreate.()V", new Object[]{this});
            return;
        }
        super.onCreate();
        boolean isMainProcess=XUtils.isMainProcess(this);
        LogUtil.loge(TAG,"application onCreate");
        // Environment and build config are initialised in every process, before the process split.
        XEnv.init(this);
        AppBuildConfigProxy.init();
        //注册activity回调
        if (isMainProcess){
            registerActivityLifecycleCallbacks(mLifecycleCallbackAdapter);
            // LocalBroadcastManager delivers only within this process, so login and logout
            // notifications reach this receiver only when they are sent from the main process.
            registerUserStatusReceiver();
        }else{
            mLifecycleCallbackAdapter.registerReceiver();
        }
        // Registered in every process and before the privacy check, so navigation passes through
        // the preprocessor even while boot tasks are held back.
        Nav.registerPreprocessor(new CGNavPreprocessor());

        // While consent is still needed, the method returns before starting boot tasks; the main
        // process registers nothing more here.
        if (LaunchUtils.needShowPrivacy(this)) {
            LogUtil.logd(TAG,"onCreate needShowPrivacy,isMainProcess="+isMainProcess);
            if (!isMainProcess) {
                // This process boots when the main process gets the consent.
                registerReceiver(new BootPrivacyReceiver(null), new IntentFilter(BootPrivacyReceiver.BOOT_TASK_START_ACTION),
                        XUtils.BROADCAST_PERMISSION, null);
            }
            return;
        }
        LogUtil.logd(TAG,"onCreate not needShowPrivacy, isMainProcess="+isMainProcess);
        // Boot tasks start only when no privacy prompt is needed; the finish callback is empty, so
        // nothing here waits on or reacts to completion.
        CGBootManager.getInstance().startTask(this, new OnFinishListener() {
            @Override
            public void onFinish() {
            }
        });
    }
    private void registerUserStatusReceiver(){
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("registerUserStatusReceiver.()V", new Object[]{this});
            return;
        }
        // Both action names are matched exactly; any other local broadcast is ignored by this
        // receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACGUserLoginSuccessNotification");
        intentFilter.addAction("ACGUserLogoutNotification");
        LocalBroadcastManager.getInstance(this).registerReceiver(new UserLoginReceiver(), intentFilter);
    }

    //热修复补丁调用父类方法的入口，按方法签名的hashCode分发
    public static Object ipc$super(OttHelperApplication application, String methodSignature, Object... args) {
        try {
            // Routes by the String hash of the signature: the first constant reaches
            // super$onCreate, and the second reaches super$attachBaseContext with args[0] cast to
            // Context. Any other hash throws InstantReloadException naming the signature and the
            // class.
            int hashCode = methodSignature.hashCode();
            if (hashCode == 413640386) {
                application.super$onCreate();
                return null;
            }
            if (hashCode == 514894248) {
                application.super$attachBaseContext((Context) args[0]);
                return null;
            }
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodSignature, Integer.valueOf(methodSignature.hashCode()), "com/alibaba/cg/ott/helper/business/OttHelperApplication"));
        } catch (Throwable throwable) {
            // Every Throwable, including the InstantReloadException above, is rethrown unchanged;
            // the outer throw is never reached but lets the method end without a return value.
            throw rethrow$(throwable);
        }
    }

    /**
     * The cast is to an erased type parameter, so a checked Throwable can leave a method that
     * declares no checked exception; the method always throws and never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * These private bridges call the superclass versions, so ipc$super can bypass this class's
     * overrides.
     */
    private void super$attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private void super$onCreate() {
        super.onCreate();
    }
}
