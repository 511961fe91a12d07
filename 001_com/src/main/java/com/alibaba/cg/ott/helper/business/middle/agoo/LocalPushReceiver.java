/*
 * Handles the broadcast sent when a local push notification is tapped. It unpacks the
 * NotificationVO that PushUtil packed into the click intent, then does one of three things: brings
 * the app's task to the front, re-broadcasts the tap inside the process, or navigates to the
 * notification's url. Nothing happens unless the intent carries PUSH_CLICK_ACTION and a Bundle
 * under DATA_KEY with the parcel under MODEL_KEY. Each method first reads $ipChange; when it is
 * set, the call goes to that object with the method's signature string and arguments, and the body
 * below is skipped.
 */
package com.alibaba.cg.ott.helper.business.middle.agoo;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.cg.ott.helper.business.OttHelperApplication;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.LogUtil;
import com.taobao.android.nav.Nav;

import java.util.List;

public class LocalPushReceiver extends BroadcastReceiver {

    public static transient volatile IpChange $ipChange;

    private static final String TAG = "LocalPush";

    /**
     * Request code for the click PendingIntent built in PushUtil. Because every notification uses
     * this code together with FLAG_UPDATE_CURRENT, they share one PendingIntent whose extras hold
     * the newest notification's data.
     */
    public static final int LOCAL_REQUEST_CODE = 0xC1DE;

    public static final String PUSH_CLICK_ACTION = "com.quatero.cloudgame.intent.action.PUSH_CLICK_ACTION";

    public static final String DATA_KEY = "data";

    public static final String MODEL_KEY = "model";

    /**
     * Id passed to NotificationManager.notify, so a newly posted notification replaces the one
     * already shown instead of adding a second one.
     */
    public static final int NOTIFY_ID = 0x11CA1;

    @Override
    public void onReceive(Context context, Intent intent) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("onReceive.(Landroid/content/Context;Landroid/content/Intent;)V",
                    new Object[]{this, context, intent});
            return;
        }
        try {
            if (PUSH_CLICK_ACTION.equals(intent.getAction())) {
                Bundle bundleExtra = intent.getBundleExtra(DATA_KEY);
                if (bundleExtra != null) {
                    NotificationVO notificationVO = bundleExtra.getParcelable(MODEL_KEY);
                    if (notificationVO != null) {
                        //queue 入口也需要打开应用
                        if (NotificationVO.QUEUE_SCENE_VALUE.equals(notificationVO.scene) || NotificationVO.LOADED_SCENE_VALUE.equals(notificationVO.scene)) {
                            OttHelperApplication ottHelperApplication = OttHelperApplication.getInstance();
                            if (ottHelperApplication != null && ottHelperApplication.getActivityCount() <= 0) {
                                LogUtil.logd(TAG, "LocalPushReceiver on QUEUE_SCENE_VALUE  isInBackground and launch app");
                                moveTaskToFront(context);
                            }
                            return;
                        }

                        if (!TextUtils.isEmpty(notificationVO.url)) {
                            String url = notificationVO.url;
                            LogUtil.logd(TAG, "url=" + url);
                            // A url containing push_action=broadcast brings the app forward and
                            // sends url and raw json as the local broadcast
                            // QWPushNotificationTapNotification to listeners in this process. Any
                            // other url is routed through Nav, and an empty url does nothing.
                            if (url.contains("push_action=broadcast")) {
                                moveTaskToFront(context);
                                Intent intent2 = new Intent("QWPushNotificationTapNotification");
                                intent2.putExtra("url", url);
                                intent2.putExtra("json", notificationVO.jsonStr);
                                LocalBroadcastManager.getInstance(ContextUtil.getContext()).sendBroadcast(intent2);
                            } else {
                                Nav.from(ContextUtil.getContext()).toUri(url);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @SuppressLint("MissingPermission")
    private void moveTaskToFront(Context context) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("moveTaskToFront.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }
        try {
            ActivityManager mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first 20 running tasks are examined. The first one whose base activity
            // belongs to this package is moved forward together with the home screen, and the loop
            // stops there. If no task matches, nothing changes, and any exception ends the attempt
            // with no effect.
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = mAm.getRunningTasks(20);
            for (ActivityManager.RunningTaskInfo rti : runningTaskInfoList) {
                if (rti.baseActivity.getPackageName().equals(context.getPackageName())) {
                    LogUtil.logd(TAG, "timerTask  pid " + rti.id);
                    LogUtil.logd(TAG, "timerTask  processName " + rti.topActivity.getPackageName());
                    LogUtil.logd(TAG, "timerTask  getPackageName " + context.getPackageName());

                    mAm.moveTaskToFront(rti.id, ActivityManager.MOVE_TASK_WITH_HOME);
                    break;
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Any super call routed here throws InstantReloadException naming the requested method and its
     * hash code; rethrow$ passes it on without a checked-exception declaration.
     */
    public static Object ipc$super(LocalPushReceiver receiver, String name, Object... args) {
        try {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    name, Integer.valueOf(name.hashCode()),
                    "com/alibaba/cg/ott/helper/business/middle/agoo/LocalPushReceiver"));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
