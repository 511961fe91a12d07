/*
 * Decides at startup how to restore a user's login and reports the outcome to the rest of the app.
 * checkSessionValid picks one of three paths: if the login SDK reports a valid session, it
 * registers that session with Mtop and asks the server to confirm it; if there is only a stored
 * token, it starts an automatic login; if there is neither, it sets the init state to 2. Confirmed
 * logins go through doAfterLogin, and the user-info payload goes through setAccountInfo. Each
 * outcome is written into PassportManager's init state and sent out as a broadcast, using the
 * registered CGBroadcastProtocol service if there is one and LocalBroadcastManager if not.
 */
package com.quatero.cloudgame.passport;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ali.user.mobile.info.AppInfo;
import com.alibaba.fastjson.JSON;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.passport.data.Button;
import com.quatero.cloudgame.passport.data.CGAccount;
import com.quatero.cloudgame.passport.data.CGLitePlayV2CheckModel;
import com.quatero.cloudgame.passport.data.CGUserVO;
import com.quatero.cloudgame.passport.mtop.UserMtopRequestUtil;
import com.quatero.cloudgame.passport.util.Logger;
import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.base.CGBroadcastProtocol;
import com.quatero.cloudgame.service.mtop.CGHttpCallBack;
import com.quatero.cloudgame.service.mtop.CGHttpResponse;
import com.quatero.cloudgame.widget.CGToastUtil;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.XUtils;
import com.taobao.login4android.Login;

import java.lang.ref.WeakReference;

import mtopsdk.mtop.intf.Mtop;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录回调处理类
 * 发送登录成功广播
 * 登录初始化接口调用成功后的回调
 */
public final class PassportMtopProxy {
    /**
     * Mtop API name that doSessionCheck calls; its response must contain a boolean "hasLogin"
     * field.
     */
    private static final String API_USER_SESSION_CHECK = "mtop.cgame.liteplay.user.session.check";
    private final Context mContext;
    /**
     * Set only by the retry branch of checkSessionValid; doHandlerThreadQuit stops it once
     * auto-login starts.
     */
    private HandlerThread mHandlerThread;

    PassportMtopProxy(Context context) {
        mContext = context;
    }

    /**
     * The SDK session check is the first test, so a logged-in user is checked on the server even
     * when a stored token also exists. Only the no-session, token-present branch waits for the
     * umid token, because that branch goes on to Login.login(false).
     */
    void checkSessionValid() {
        boolean isLoginCheckSession = Login.checkSessionValid();
        String token = PassportManager.getInstance().getToken();

        if (!isLoginCheckSession && TextUtils.isEmpty(token)) {
            TLogUtil.iLog("passport", "checkSessionValid", "checkSessionValid: isLogin=false and token is empty, return");
            PassportManager.getInstance().appendTrace("checkSessionValid: isLogin=false and token is empty, return");
            // No session and no token means nothing to restore, so this ends with init state 2 and
            // makes no network call.
            PassportManager.getInstance().setInitState(2);
        } else if (isLoginCheckSession) { //已登录
            TLogUtil.iLog("passport", "checkSessionValid", "isLogin=true");
            PassportManager.getInstance().appendTrace("checkSessionValid: isLogin=true");
            // The SDK's sid and user id are registered with Mtop before the server check is sent.
            doSessionMakeUp(); //手动传sid
            doSessionCheck();
        } else if (!TextUtils.isEmpty(token)) { //未登录, 要先区分是否含有token
            TLogUtil.iLog("passport", "checkSessionValid", "isLogin=false, has token");
            PassportManager.getInstance().appendTrace("checkSessionValid: isLogin=false, has token");
            String umidToken = AppInfo.getInstance().getUmidToken();
            if (!TextUtils.isEmpty(umidToken)) { // 有则走AutoLogin
                TLogUtil.iLog("passport", "checkSessionValid", "has umidToken and do autoLogin umidToken=" + umidToken);
                PassportManager.getInstance().appendTrace("checkSessionValid has umidToken and do autoLogin umidToken=" + umidToken);
                doSessionMakeUp();
                doAutoLogin();
            } else { //无则延时500ms再执行
                // A fresh thread and handler are made on every call that reaches this branch. The
                // first check runs 500 ms later, off the caller's thread.
                mHandlerThread = new HandlerThread("PassportProcessor_HandlerThread");
                mHandlerThread.start();
                PassportProcessorHandler handler = new PassportProcessorHandler(this, mHandlerThread.getLooper());
                handler.sendEmptyMessageDelayed(0, 500);
                TLogUtil.iLog("passport", "checkSessionValid", "umidToken is empty, delay to retry, has token");
                PassportManager.getInstance().appendTrace("checkSessionValid: umidToken is empty, delay to retry, has token");
            }
        }
    }

    /**
     * Polls for the umid token on the background looper. It holds the proxy through a
     * WeakReference so a pending message does not keep the proxy alive; if the proxy has been
     * collected, the message is dropped and no further retry is queued.
     */
    private static class PassportProcessorHandler extends Handler {
        private final WeakReference<PassportMtopProxy> mPassportProcessor;
        private int mRetryCount;

        private PassportProcessorHandler(PassportMtopProxy proxy, Looper looper) {
            super(looper);
            mPassportProcessor = new WeakReference<>(proxy);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PassportMtopProxy proxy = mPassportProcessor.get();
            if (proxy != null) {
                String umidToken = AppInfo.getInstance().getUmidToken();
                if (!TextUtils.isEmpty(umidToken)) {
                    TLogUtil.iLog("passport", "handleMessage", "getUmidToken success, token=" + umidToken);
                    proxy.doAutoLogin();
                } else {
                    // The counter lives in this handler instance. With the first delayed message
                    // plus three retries, the token is checked at most four times over about 2000
                    // ms, and then auto-login runs with or without it.
                    if (mRetryCount < 3) {
                        mRetryCount++;
                        TLogUtil.iLog("passport", "handleMessage", "PassportProcessorHandler umidToken is empty, wait, mRetryCount=" + mRetryCount);
                        sendEmptyMessageDelayed(0, 500); //再次延迟
                    } else {
                        proxy.doAutoLogin();
                    }
                }
            }
        }
    }

    /**
     * Every auto-login path goes through here, so the retry thread, if one exists, is shut down
     * first. Login.login(false) is called after the quit, and when called from the handler it
     * still finishes on that thread, because quit only stops messages that have not run yet.
     */
    private void doAutoLogin() {
        doHandlerThreadQuit();
        TLogUtil.iLog("passport", "doAutoLogin", "PassportMtopProxy: doAutoLogin begin");
        PassportManager.getInstance().appendTrace("PassportMtopProxy: doAutoLogin begin");
        Login.login(false);
    }

    private void doHandlerThreadQuit() {
        try {
            if (mHandlerThread != null) {
                mHandlerThread.quit();
                TLogUtil.iLog("passport", "doHandlerThreadQuit", "doVerifyDevice mHandlerThread quit");
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * The callback returns early only when the response succeeded and contains "hasLogin". A
     * failed response, a missing field, or a JSONException all fall through to the token check at
     * the end, which either retries with auto-login or sets init state 2.
     */
    private void doSessionCheck() {
        TLogUtil.iLog("passport", "doSessionCheck", "begin, MtopRequest=API_USER_SESSION_CHECK");
        PassportManager.getInstance()
                .appendTrace("PassportMtopProxy: doSessionCheck begin, MtopRequest=API_USER_SESSION_CHECK");
        UserMtopRequestUtil.userMtopRequest(API_USER_SESSION_CHECK, new CGHttpCallBack() {
            @Override
            public void callBack(CGHttpResponse cgHttpResponse) {
                try {
                    if (cgHttpResponse != null && cgHttpResponse.isApiSuccess()) {
                        TLogUtil.iLog("passport", "PassportMtopProxy", "PassportMtopProxy: doSessionCheck() data get success " + cgHttpResponse.dataJson);
                        JSONObject dataObject = cgHttpResponse.mData;
                        if (dataObject != null && dataObject.has("hasLogin")) {
                            boolean isLogin = dataObject.getBoolean("hasLogin");
                            // A server-confirmed login goes straight to doAfterLogin. A server
                            // "false" shows a toast, logs out and sets init state 2, with no
                            // auto-login attempt.
                            if (isLogin) {
                                TLogUtil.iLog("passport", "doSessionCheck", "isLogin and getUserQueryInfo");
                                doAfterLogin();
                            } else { //服务端验证未登录，登出
                                TLogUtil.iLog("passport", "doSessionCheck", "not login and go login");
                                CGToastUtil.showToast(mContext, "登录态已失效，请重新登录！", Toast.LENGTH_SHORT);
                                PassportManager.getInstance().logout();
                                PassportManager.getInstance().setInitState(2);
                            }
                            return;
                        }
                    } else {
                        String httpResponseMsg = "";
                        int httpResponseCode = 0;
                        if (cgHttpResponse != null) {
                            httpResponseCode = cgHttpResponse.httpResponseCode;
                            httpResponseMsg = cgHttpResponse.retMsg;
                        }
                        TLogUtil.iLog("passport", "doSessionCheck", "isApiSuccess=false,httpResponseCode=" + httpResponseCode + ",retMsg=" + httpResponseMsg);
                    }
                } catch (JSONException e) {
                    TLogUtil.iLog("passport", "doSessionCheck", "PassportMtopProxy: verifyDevice, e=" +e.getMessage());
                }
                // Fallback for any inconclusive session check; a stored token gives the user one
                // auto-login attempt.
                String token = PassportManager.getInstance().getToken();
                TLogUtil.iLog("passport", "doSessionCheck", "PassportMtopProxy: doSessionCheck, try autoLogin, hasToken=" + !TextUtils.isEmpty(token));
                if (!TextUtils.isEmpty(token)) {
                    doAutoLogin();
                } else {
                    PassportManager.getInstance().setInitState(2);
                }
            }
        }, null);
    }

    /**
     * Does nothing when Login.session is null. Otherwise it registers the SDK's sid and user id on
     * the Mtop instance named "INNER", built with this context and the app's TTID.
     */
    private void doSessionMakeUp() {
        if (Login.session != null) {
            String logInfo = "session info: Login.uid=" + Login.session.getUserId()
                    + ",Login.getSessionDisastergrd=" + Login.session.getSessionDisastergrd();
            TLogUtil.iLog("passport", "doSessionMakeUp", "info=" + logInfo);
            PassportManager.getInstance().appendTrace("doSessionMakeUp, info=" + logInfo);
            Mtop.instance("INNER", mContext, XUtils.getTTID(mContext))
                    .registerSessionInfo(Login.session.getSid(), Login.session.getUserId());
        }
    }
    //登录成功后发送登录成功广播
    void doAfterLogin() {
        PassportManager.getInstance().getAccount().mUserId = Login.getUserId();

        PassportManager.getInstance().setInitState(5, false);

        CGBroadcastProtocol cgBroadcastProtocol = QuateRoGameService.getService(CGBroadcastProtocol.class);
        Intent broadcastIntent = new Intent("ACGUserPassportLoginSuccess");
        broadcastIntent.putExtra("userId", Login.getUserId());
        broadcastIntent.putExtra("sessionToken", Login.getSid());
        TLogUtil.iLog("passport", "doAfterLogin sendBroadcast", "userId=" + Login.getUserId());

        if (cgBroadcastProtocol != null) {
            cgBroadcastProtocol.sendBroadcast(broadcastIntent);
        } else {
            // The fallback here uses the global ContextUtil context, while the other broadcasts in
            // this class use mContext.
            LocalBroadcastManager.getInstance(ContextUtil.getContext()).sendBroadcast(broadcastIntent);
        }
    }

    /**
     * 登录成功后将用户数据写入账号信息
     */
    public void setAccountInfo(String result) {
        // A default model is kept so the finally block always has an account to check, even when
        // result is empty or fails to parse. For example, with result "" nothing is parsed, and
        // the freeze check runs against the model's default accountStatus.
        CGLitePlayV2CheckModel account = new CGLitePlayV2CheckModel();
        try {
            TLogUtil.iLog("passport", "setAccountInfo", "userInfo=" + result);
            if (!TextUtils.isEmpty(result)) {
                // The same JSON is parsed twice: once into the check model for accountStatus and
                // actionToast, and once into CGUserVO for the profile fields copied below. If the
                // first parse throws, the second never runs and account keeps its default.
                CGLitePlayV2CheckModel check = JSON.parseObject(result, CGLitePlayV2CheckModel.class);
                if (check != null) {
                    account = check;
                }
                //进行自定义的参数存储
                CGAccount passportAccount = PassportManager.getInstance().getAccount();
                CGUserVO user = JSON.parseObject(result, CGUserVO.class);
                // Fields are written straight into PassportManager's shared CGAccount object; a
                // null parse leaves the earlier values in place.
                if (user != null) {
                    passportAccount.mixUserId = user.mixUserId;
                    passportAccount.mNickName = user.userNick;
                    passportAccount.mUserAvatar = user.userAvatar;
                    passportAccount.userMobile = user.userMobile;
                    passportAccount.mIsMember = user.isMember;
                    passportAccount.mIsFirstLogin = user.isFistLogin;
                    passportAccount.mIsCertificated = user.isCertificated;
                    passportAccount.needParentAuth = user.needParentAuth;
                    passportAccount.mMemberStatus = user.memberStatusVO;
                }
                TLogUtil.iLog("passport", "setAccountInfo", "PassportMtopProxy doAfterLogin, Account.save");
            }
        } catch (Exception e) {
            TLogUtil.iLog("passport", "setAccountInfo", "PassportMtopProxy setAccountInfo, e=" + Log.getStackTraceString(e));
        } finally {
            TLogUtil.iLog("passport", "setAccountInfo", "PassportMtopProxy setAccountInfo success and check account");
            boolean isFreeze = account.accountStatus == CGLitePlayV2CheckModel.ACCOUNT_FREEZE_STATUS;
            if (isFreeze) {
                doFreezeAction(account);
            } else {
                TLogUtil.iLog("passport", "setAccountInfo", "check account success");
                PassportManager.getInstance().setInitState(3);
                CGBroadcastProtocol cgBroadcastProtocol = QuateRoGameService.getService(CGBroadcastProtocol.class);
                if (cgBroadcastProtocol != null) {
                    cgBroadcastProtocol.sendBroadcast(new Intent("ACGUserLoginSuccessNotification"));
                } else {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ACGUserLoginSuccessNotification"));
                }
            }
        }
    }

    /**
     * Sets init state 2 with false as the second argument, then broadcasts "ACGUserFreezeAccount".
     * The dialog text comes from actionToast; when actionToast is null, the intent is sent with no
     * extras at all.
     */
    private void doFreezeAction(CGLitePlayV2CheckModel account) {
        TLogUtil.iLog("passport", "doFreezeAction", "doFreezeAction and show dialog");
        PassportManager.getInstance().setInitState(2, false);
        Intent broadcastIntent = new Intent("ACGUserFreezeAccount");
        if (account != null && account.actionToast != null) {
            String title = account.actionToast.title;
            String message = account.actionToast.subTitle;
            String positiveText = "确定";
            String negativeText = "";
            if (account.actionToast.buttons != null) {
                // With two buttons, index 0 becomes the negative text and index 1 the positive
                // text. With one button, it replaces only the positive default. Any other count
                // keeps the defaults "确定" and an empty negative text, and a null button entry also
                // keeps the default for its slot.
                if (account.actionToast.buttons.size() == 2) {
                    Button button0 = account.actionToast.buttons.get(0);
                    if (button0 != null) {
                        negativeText = button0.title;
                    }
                    Button button1 = account.actionToast.buttons.get(1);
                    if (button1 != null) {
                        positiveText = button1.title;
                    }
                } else if (account.actionToast.buttons.size() == 1) {
                    Button button = account.actionToast.buttons.get(0);
                    if (button != null) {
                        positiveText = button.title;
                    }
                }
            }
            // The casts to CharSequence choose the CharSequence overload of putExtra, so title and
            // message are stored that way, while the button texts are stored as String.
            broadcastIntent.putExtra("title", (CharSequence) title);
            broadcastIntent.putExtra("message", (CharSequence) message);
            broadcastIntent.putExtra("positiveText", positiveText);
            broadcastIntent.putExtra("negativeText", negativeText);
        }
        CGBroadcastProtocol cgBroadcastProtocol = QuateRoGameService.getService(CGBroadcastProtocol.class);
        if (cgBroadcastProtocol != null) {
            cgBroadcastProtocol.sendBroadcast(broadcastIntent);
        } else {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);
        }
    }

}
