/*
 * Configures TLog at startup. runInternal sets the remote service id, bucket name and RSA public
 * key on the TLogInitializer singleton, then builds and initializes it with app, process and
 * device details. After that it attaches a remote monitor, a log uploader and a message sender.
 * getRandomNum supplies a new security key on each run, and isInMainThread reports false to XTask.
 */
package com.alibaba.cg.ott.helper.application.tasks;

import android.app.Application;
import android.content.Context;

import com.alibaba.cg.ott.helper.application.tasks.base.XTask;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.widget.XEnv;
import com.quatero.cloudgame.widget.XUtils;
import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tlog.remote.TLogRemoteMonitor;

import java.util.UUID;

public class XTLog extends XTask {

    public static transient volatile IpChange $ipChange;
    /**
     * Passed to the builder's setApplication. The context given to XTask arrives as a separate
     * argument and may be a different object.
     */
    private final Application mApplication;

    public XTLog(Application application, Context context, boolean isInMainProcess) {
        super(context, "TLog", isInMainProcess);
        this.mApplication = application;
    }

    @Override
    public void runInternal() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("runInternal.()V", new Object[]{this});
            return;
        }
        TLogInitializer.getInstance().accsServiceId = "ha-remote-debug";
        TLogInitializer.getInstance().ossBucketName = "motu-debug-log";
        // Replaces the RSA public key on the singleton. Like the two fields above, it is set
        // before builder().init() runs.
        TLogInitializer.getInstance().changeRsaPublishKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDTqzowJRz9hTul/fdc64wlJw2szwSQO0e97fa2BHCZSHYUbpdMkijQL7ztMDCJxnu2l3qfskK6Oq9b961KaKgyb1+k5imiLMPxujI5SGu9uaK+X+3RDLsoSNAmVgnMq+sOTS6W92lLYHQW9wVuVLF4TvkbVEWiYP8ktF+TF6EVAwIDAQAB");
        String appkey = XEnv.getAppkey();
        // Looked up once and used both as the builder's process argument and in setProcessName.
        String processName = XUtils.getCurProcessName(mContext);
        TLogInitializer.getInstance()
                .builder(mContext, LogLevel.I, "logs", processName, appkey, XUtils.getVersionName(mContext))
                .setApplication(mApplication)
                .setSecurityKey(getRandomNum())
                .setUserNick("cloudgame_ott_helper")
                .setUtdid(XUtils.getUtdid())
                .setAppId(appkey + "@android")
                .setProcessName(processName)
                .setPackageName(XUtils.getAppPackageName(mContext))
                .init();
        // The monitor, uploader and message sender are attached only after init(), each as a new
        // instance on every run.
        TLogRemoteMonitor tLogRemoteMonitor = new TLogRemoteMonitor();
        tLogRemoteMonitor.init(mContext);
        TLogInitializer.getInstance().settLogMonitor(tLogRemoteMonitor);
        TLogUploader tLogUploader = new TLogUploader();
        TLogInitializer.getInstance().setLogUploader(tLogUploader);
        TLogMessage tLogMessage = new TLogMessage();
        TLogInitializer.getInstance().setMessageSender(tLogMessage);
    }

    /**
     * Produces a 32-character hex string: a random UUID is 36 characters, and dropping its four
     * dashes leaves 32. If that fails, a fixed string of the same 32-character form is returned
     * instead.
     */
    private String getRandomNum() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getRandomNum.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return UUID.randomUUID().toString().replace("-", "");
        } catch (Exception e) {
            String errorMessage = "error=" + e.getMessage();
            return "1234ae567be8901f1fc2345e67a89a0e";
        }
    }

    public static Object ipc$super(XTLog log, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/alibaba/cg/ott/helper/application/tasks/XTLog"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns false to XTask unless the hook takes over. Among the tasks shown, only this one
     * overrides isInMainThread.
     */
    @Override
    public boolean isInMainThread() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("isInMainThread.()Z", new Object[]{this})).booleanValue();
        }
        return false;
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
