/*
 * Bridges the login SDK's broadcasts into the app. registerBroadcast installs one receiver with
 * the SDK. Each recognised LoginAction is then either forwarded as a new app-level broadcast
 * through sendUserActionEvent, handed to PassportManager, or only logged. Login success runs the
 * manager's doAfterLogin, and login failure sets its init state to 4. PassportManager builds this
 * proxy and calls registerBroadcast from its guarded asyncInit, so in practice the receiver is
 * registered once per manager.
 */
package com.quatero.cloudgame.passport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.base.CGBroadcastProtocol;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.LogUtil;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

public final class PassportBroadcastProxy {

    /**
     * Used only as the context passed to the SDK helper when registering the receiver.
     */
    private final Context mContext;
    private final PassportManager mPassportManager;


    /**
     * Package-private: PassportManager constructs it and passes itself, so login success can call
     * back into doAfterLogin.
     */
    PassportBroadcastProxy(Context context, PassportManager passportManager) {
        mContext = context;
        mPassportManager = passportManager;
    }

    /**
     * 注册广播
     */
    public void registerBroadcast() {
        // A new anonymous receiver is built on every call, so calling registerBroadcast twice
        // would register two receivers and deliver each event twice.
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                LoginAction loginAction = LoginAction.valueOf(action);
                if (loginAction == null) {
                    return;
                }
                TLogUtil.iLog(PassportManager.MODULE, "PassportBroadcastProxy", "onReceive() called with: action = [" + action + "]");
                // Events fall into three groups: start, cancel, logout, mobile, password and
                // account-binding changes are re-sent as actions; success and failure change
                // manager state; registration outcomes are only logged.
                switch (loginAction) {
                    case NOTIFY_USER_LOGIN:
                        LogUtil.logd("Passport_Log", "begin NOTIFY_USER_LOGIN");
                        sendUserActionEvent("passport_login_start");
                        break;
                    case NOTIFY_LOGIN_SUCCESS:
                        TLogUtil.iLog(PassportManager.MODULE, "NOTIFY_LOGIN_SUCCESS", "PassportService：TaoBaoReceiver NOTIFY_LOGIN_SUCCESS");
                        // Success is not broadcast here; the manager passes it straight on to
                        // PassportMtopProxy.doAfterLogin.
                        mPassportManager.doAfterLogin();
                        break;
                    case NOTIFY_LOGIN_CANCEL:
                        LogUtil.logd("Passport_Log", "begin NOTIFY_LOGIN_CANCEL");
                        sendUserActionEvent("passport_login_cancel");
                        break;
                    case NOTIFY_LOGIN_FAILED:
                        TLogUtil.iLog(PassportManager.MODULE, "NOTIFY_LOGIN_FAILED", "PassportService：TaoBaoReceiver NOTIFY_LOGIN_FAILED");
                        // State 4 with the default needUserAction of true makes setInitState
                        // broadcast ACGUserLoginFail, so a failed login reaches listeners under
                        // that action rather than a passport_* one.
                        PassportManager.getInstance().setInitState(4);
                        break;
                    case NOTIFY_LOGOUT:
                        TLogUtil.iLog(PassportManager.MODULE, "NOTIFY_LOGOUT", "PassportService：TaoBaoReceiver NOTIFY_LOGOUT");
                        // Logout is re-sent under an ACG-prefixed action, the same family as
                        // ACGUserNeedLogin and ACGUserLoginFail, unlike the passport_* actions
                        // above.
                        sendUserActionEvent("ACGUserLogoutNotification");
                        break;
                    // Registration success and cancel change no state and send no broadcast.
                    case NOTIFY_REGISTER_SUCCESS:
                        TLogUtil.iLog(PassportManager.MODULE, "NOTIFY_REGISTER_SUCCESS", "PassportService：TaoBaoReceiver NOTIFY_REGISTER_SUCCESS");
                        break;
                    case NOTIFY_REGISTER_CANCEL:
                        TLogUtil.iLog(PassportManager.MODULE, "NOTIFY_REGISTER_CANCEL", "PassportService：TaoBaoReceiver NOTIFY_REGISTER_CANCEL");
                        break;
                    case NOTIFY_BIND_MOBILE_SUCCESS:
                        LogUtil.logd("Passport_Log", "begin NOTIFY_BIND_MOBILE_SUCCESS");
                        sendUserActionEvent("passport_bind_mobile_sucess");
                        break;
                    case NOTIFY_CHANGE_MOBILE_SUCCESS:
                        LogUtil.logd("Passport_Log", "begin NOTIFY_CHANGE_MOBILE_SUCCESS");
                        sendUserActionEvent("passport_change_mobile_sucess");
                        break;
                    case NOTIFY_CHANGE_PASSWORD_SUCCESS:
                        LogUtil.logd("Passport_Log", "begin NOTIFY_CHANGE_PASSWORD_SUCCESS");
                        sendUserActionEvent("passport_change_password_sucess");
                        break;
                    case BIND_ALIPAY_SUCCESS:
                        LogUtil.logd("Passport_Log", "begin BIND_ALIPAY_SUCCESS");
                        sendUserActionEvent("passport_bind_sns_sucess");
                        break;
                    case BIND_ALIPAY_FAILED:
                        LogUtil.logd("Passport_Log", "begin BIND_ALIPAY_FAILED");
                        sendUserActionEvent("passport_bind_sns_fail");
                        break;
                    default:
                        break;
                }
            }
        };
        //注册淘宝登录广播接收器
        LoginBroadcastHelper.registerLoginReceiver(mContext, broadcastReceiver);
    }

    /**
     * Sends an Intent carrying only the action string, with no extras. It prefers the
     * CGBroadcastProtocol service and falls back to an in-process LocalBroadcastManager broadcast
     * when that service is unavailable, the same routing setInitState uses.
     */
    private void sendUserActionEvent(String action) {
        CGBroadcastProtocol protocol = QuateRoGameService.getService(CGBroadcastProtocol.class);
        if (protocol != null) {
            protocol.sendBroadcast(new Intent(action));
        } else {
            LocalBroadcastManager.getInstance(ContextUtil.getContext()).sendBroadcast(new Intent(action));
        }
    }
}
