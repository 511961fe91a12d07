/*
 * Sets up the ACCS long-lived connection and Agoo push registration as a startup task. runInternal
 * first calls initAccs, which sets logging and global options, builds the client config under the
 * "default" tag, binds the app and attaches a connection-state listener. It then registers with
 * Agoo under the same "default" tag and binds Agoo once registration succeeds. The callback stores
 * bind results in static fields that other code can read, and resolves service ids to handler
 * class names through SERVICES.
 */
package com.alibaba.cg.ott.helper.application.tasks;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.cg.ott.helper.application.tasks.base.XTask;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.widget.XEnv;
import com.quatero.cloudgame.widget.XUtils;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.base.AccsConnectStateListener;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.client.GlobalConfig;
import com.taobao.accs.utl.ALog;
import com.taobao.agoo.ICallback;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;

import java.util.HashMap;
import java.util.Map;

/*
 * accs接入服务
 * */
public class XAccs extends XTask {
    /**
     * Log tag passed with TLOG_MODULE on every log line in this file.
     */
    public static final String TAG_ACCS = "accs.qw";

    public static final String CG_COMMUNICATION = "cg-communication";
    public static final String CG_GAME_CENTER = "cg-game-center";
    private static final String CLOUD_GAME_CENTER = "cloud-game-center";

    /**
     * Maps each ACCS service id to the class name of the service that handles its messages; all
     * three ids currently resolve to the same class, and the callback below returns this map
     * directly.
     */
    private static final Map<String, String> SERVICES = new HashMap<String, String>() {
        {
            put(CLOUD_GAME_CENTER, "com.alibaba.cg.ott.helper.application.middle.accs.CGAccsService");
            put(CG_COMMUNICATION, "com.alibaba.cg.ott.helper.application.middle.accs.CGAccsService");
            put(CG_GAME_CENTER, "com.alibaba.cg.ott.helper.application.middle.accs.CGAccsService");
        }
    };

    /**
     * Task name "Accs" and the background flag go to XTask, which decides how runInternal is
     * scheduled.
     */
    public XAccs(Context context, boolean isRunOnBackground) {
        super(context, "Accs", isRunOnBackground);
    }

    public void runInternal() {
        int env = XEnv.getEnv();
        String appKey = XEnv.getAppkey();

        // initAccs runs before Agoo registration, so the "default" ACCS client is configured and
        // bound before TaobaoRegister uses the same tag.
        initAccs(mContext);

        // The same value is sent as the device id both to bindApp inside initAccs and to
        // TaobaoRegister.register below.
        String utdid = XUtils.getTTID(mContext);

        try {
            // Uses the same env value that initAccs passes to ACCSClient.setEnvironment, so ACCS
            // and Agoo target one environment.
            TaobaoRegister.setEnv(mContext, env);
            TaobaoRegister.setAgooMsgReceiveService("com.alibaba.cg.ott.helper.application.middle.agoo.CGAgooService");
            // Registration is asynchronous; its outcome arrives only through the IRegister
            // callbacks, which log the result.
            TaobaoRegister.register(mContext, "default", appKey, null, utdid,
                    new IRegister() {
                        @Override
                        public void onSuccess(String s) {
                            TLogUtil.iLog(TLOG_MODULE, TAG_ACCS, "Agoo register onSuccess token=" + s);

                            // bindAgoo is reached only after registration reports success, and its
                            // result is logged with nothing retried.
                            TaobaoRegister.bindAgoo(mContext, new ICallback() {
                                @Override
                                public void onSuccess() {
                                    TLogUtil.iLog(TLOG_MODULE, TAG_ACCS, "Agoo bindAgoo onSuccess");
                                }

                                @Override
                                public void onFailure(String errCode, String errDesc) {
                                    TLogUtil.iLog(TLOG_MODULE, TAG_ACCS,
                                        "Agoo bindAgoo onFailure errCode=" + errCode + " errDesc=" + errDesc);
                                }
                            });
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                            // On failure nothing is retried here; the ACCS client set up by
                            // initAccs stays in place.
                            TLogUtil.iLog(TLOG_MODULE, TAG_ACCS, "Agoo register onFailure errCode=" + s + " errDesc=" + s1);
                        }
                    });
        } catch (AccsException e) {
            // A registration exception is logged and swallowed, so the task still finishes
            // normally.
            TLogUtil.iLog(TLOG_MODULE, TAG_ACCS, "Accs-Taobao register AccsException " + e);
        }
    }

    /**
     * True only after onBindApp reports 200; any other bind result or an unbind sets it back to
     * false.
     */
    public static boolean isBindApp = false;
    /**
     * Set by onBindUser and cleared to null by onUnbindUser; curBindUserError is cleared to 0 at
     * the same time.
     */
    public static String curBindUserId;
    public static int curBindUserError;
    public static final String TLOG_MODULE = XAccs.class.getSimpleName();

    /**
     * Configures and starts the "default" ACCS client; any failure in setup is caught and printed,
     * so the caller never sees it.
     */
    private static void initAccs(Context context){
        int env = XEnv.getEnv();
        String appKey = XEnv.getAppkey();

        String utdid = XUtils.getTTID(context);

        // Debug builds print network logs to the console and keep ACCS logs out of TLog; release
        // builds send ACCS logs to TLog and stop console printing.
        if (XUtils.isDebugPackage()) {
            ALog.isUseTlog = false;
            anet.channel.util.ALog.setPrintLog(true);
            anet.channel.util.ALog.setUseTlog(true);
        } else {
            ALog.isUseTlog = true;
            anet.channel.util.ALog.setPrintLog(false);
            anet.channel.util.ALog.setUseTlog(true);
        }

        GlobalConfig.setEnableForground(context, false);
        GlobalConfig.setChannelReuse(false, null);

        // cookies are disabled on EEBBK devices
        if ("EEBBK".equals(Build.BRAND)) {
            GlobalConfig.enableCookie = false;
        }
        ACCSClient.setEnvironment(context, env);
        String accsHost = XEnv.getAccsHost();
        String channelHost = XEnv.getChannelHost();
        // One public-key value is used for both the in-app host and the channel host.
        int pubKey = XEnv.getPubKey();

        try {
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            builder.setAppKey(appKey).setConfigEnv(env).setTag("default")
                    .setInappHost(accsHost).setInappPubKey(pubKey)
                    .setChannelHost(channelHost).setChannelPubKey(pubKey);

            // init must come first because getAccsClient looks the client up by the "default" tag
            // set on the builder.
            ACCSClient.init(context, builder.build());

            final ACCSClient accsClient = ACCSClient.getAccsClient("default");

            accsClient.bindApp(utdid, new AccsTaobaoCallback());

            accsClient.registerConnectStateListener(new QwAccsConnectStateListener());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void delayInitAccsAdapter(Context context){
    }

    /**
     * Receives ACCS bind, data and service-lookup callbacks; its private constructor means only
     * XAccs creates it.
     */
    public static class AccsTaobaoCallback implements IAppReceiver {
        private AccsTaobaoCallback() {
        }

        @Override
        public void onData(String userId, String dataId, byte[] data) {
            // The payload is decoded with the platform default charset for logging only.
            TLogUtil.iLog(TLOG_MODULE, TAG_ACCS, "onData: userId=" + userId + " dataId=" + dataId + " data=" + new String(data));
        }

        @Override
        public void onSendData(String dataId, int errorCode) {
            TLogUtil.iLog(TLOG_MODULE, TAG_ACCS, "onSendData: dataId=" + dataId + " errorCode=" + errorCode);
        }

        @Override
        public void onBindApp(int result) {
            // 200 is treated as the only successful bind result; for example 300 leaves isBindApp
            // false.
            if (result == 200) {
                isBindApp = true;
            } else {
                isBindApp = false;
            }
            TLogUtil.iLog(TLOG_MODULE, TAG_ACCS, "Accs-Taobao onBindApp result: " + result);
        }


        @Override
        public void onUnbindApp(int result) {
            isBindApp = false;
            TLogUtil.iLog(TLOG_MODULE, TAG_ACCS, "Accs-Taobao onUnbindApp result: " + result);
        }

        @Override
        public void onBindUser(String curBindUserId, int curBindUserError) {
            XAccs.curBindUserId = curBindUserId;
            XAccs.curBindUserError = curBindUserError;
            TLogUtil.iLog(TLOG_MODULE, TAG_ACCS, "Accs-Taobao onBindUser result: " + curBindUserError + " userId: " + curBindUserId);
        }

        @Override
        public void onUnbindUser(int result) {
            XAccs.curBindUserId = null;
            XAccs.curBindUserError = 0;
            TLogUtil.iLog(TLOG_MODULE, TAG_ACCS, "Accs-Taobao onUnbindUser result: " + result);
        }

        @Override
        public String getService(String serviceId) {
            TLogUtil.iLog(TLOG_MODULE, TAG_ACCS, "Accs-Taobao getService serviceId: " + serviceId);
            String clazzName = SERVICES.get(serviceId);
            if (!TextUtils.isEmpty(clazzName)) {
                return clazzName;
            }
            return "";
        }

        @Override
        public Map<String, String> getAllServices() {
            return SERVICES;
        }
    }

    /**
     * Logs each connect and disconnect event with its ConnectInfo; its private constructor limits
     * creation to XAccs.
     */
    public static class QwAccsConnectStateListener implements AccsConnectStateListener {
        private QwAccsConnectStateListener() {
        }

        @Override
        public void onConnected(TaoBaseService.ConnectInfo connectInfo) {
            TLogUtil.iLog(TLOG_MODULE, TAG_ACCS, "AccsConnectState naccs 建立连接: " + connectInfo);
            Map<String, String> map = new HashMap<>();
            map.put("EVENT_MESSAGE", "Accs建连成功");
       }

        @Override
        public void onDisconnected(TaoBaseService.ConnectInfo connectInfo) {
            TLogUtil.iLog(TLOG_MODULE, TAG_ACCS, "AccsConnectState naccs 连接失败: " + connectInfo);
            Map<String, String> map = new HashMap<>();
            map.put("EVENT_MESSAGE", "Accs断开连接");
            if (connectInfo.errorCode != 0) {
                String.valueOf(connectInfo.errorCode);
            }
        }
    }
}
