/*
 * Receives push messages and registration events from the Agoo intent service and writes each one
 * to the log under the CGAgooService tag. As in the other callbacks, a set $ipChange takes the
 * call through ipc$dispatch and the local body is skipped.
 */
package com.alibaba.cg.ott.helper.application.middle.agoo;

import android.content.Context;
import android.content.Intent;

import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.taobao.agoo.TaobaoBaseIntentService;

public class CGAgooService extends TaobaoBaseIntentService {
    public static transient volatile IpChange $ipChange;
    private static final String TAG = "CGAgooService";

    @Override
    public void onMessage(Context context, Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onMessage.(Landroid/content/Context;Landroid/content/Intent;)V", new Object[]{this, context, intent});
            return;
        }
        // Any exception while reading the extras is printed through TLogUtil.printException
        // instead of being thrown back to the service. This includes a null intent.
        try {
            intent.getStringExtra("id");
            String body = intent.getStringExtra("body");
            TLogUtil.iLog(TAG, "onMessage=" + body);
        } catch (Exception e) {
            TLogUtil.printException(e);
        }
    }

    @Override
    public void onError(Context context, String errorId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onError.(Landroid/content/Context;Ljava/lang/String;)V", new Object[]{this, context, errorId});
            return;
        }
        TLogUtil.iLog(TAG, "onError, errorId=" + errorId);
    }

    @Override
    public void onRegistered(Context context, String registerId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // Uses if/else here instead of an early return. The effect is the same as the dispatch
            // check in the other callbacks.
            ipChange.ipc$dispatch("onRegistered.(Landroid/content/Context;Ljava/lang/String;)V", new Object[]{this, context, registerId});
        } else {
            TLogUtil.iLog(TAG, "onRegistered, registrationId=" + registerId);
        }
    }

    @Override
    public void onUnregistered(Context context, String registrationId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onUnregistered.(Landroid/content/Context;Ljava/lang/String;)V", new Object[]{this, context, registrationId});
            return;
        }
        TLogUtil.iLog(TAG, "onUnregistered, registrationId=" + registrationId);

    }

}
