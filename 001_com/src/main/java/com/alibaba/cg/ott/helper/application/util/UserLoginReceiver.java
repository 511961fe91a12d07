package com.alibaba.cg.ott.helper.application.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.cg.ott.helper.application.tasks.XAccs;
import com.quatero.cloudgame.framework.passport.PassportUtils;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.service.passport.CGPassportProtocol;
import com.taobao.accs.ACCSClient;

/**
 * Main process reaction to the passport's login and logout broadcasts: the signed-in user is
 * bound to the push channel that XAccs set up under the tag "default", and unbound on logout.
 * The results come back through XAccs.AccsTaobaoCallback.onBindUser / onUnbindUser.
 */
public class UserLoginReceiver extends BroadcastReceiver {
    private static final String TAG = "UserLoginReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        TLogUtil.iLog(XAccs.TLOG_MODULE, TAG, "onReceive, action=" + action);
        try {
            ACCSClient accsClient = ACCSClient.getAccsClient("default");
            if (TextUtils.equals(action, CGPassportProtocol.ACTION_USER_LOGIN)) {
                accsClient.bindUser(PassportUtils.getCGPassportProtocol().getUserId());
            } else if (TextUtils.equals(action, CGPassportProtocol.ACTION_USER_LOGOUT)) {
                accsClient.unbindUser();
            }
        } catch (Throwable t) {
            TLogUtil.printException(t);
        }
    }
}
