/*
 * Builds and posts local push notifications from a NotificationVO. The public showNotification
 * either posts at once or first fetches data.img through Phenix, posting after the fetch succeeds
 * or fails. The private overload creates the channel on Android O and later, builds the
 * notification with a click PendingIntent that broadcasts PUSH_CLICK_ACTION to LocalPushReceiver,
 * and posts it under one fixed id. Each step reports through the PushMonitorLog passed along.
 */
package com.alibaba.cg.ott.helper.business.middle.agoo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.cg.ott.helper.R;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.LogUtil;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class PushUtil {

    public static transient volatile IpChange $ipChange;

    public static final String NOTIFICATION_CHANNEL_ID = "qw_notification_channel";

    public static final String NOTIFICATION_NAME = "qw_notification";

    private static final String TAG = "PushUtil";

    /**
     * A null data is ignored. The log must be non-null whenever data is, because every path ends
     * in log.doReport.
     */
    public static void showNotification(NotificationVO data, PushMonitorLog log) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch(
                    "showNotification.(Lcom/alibaba/cg/ott/helper/business/middle/agoo/NotificationVO;Lcom/"
                            + "alibaba/cg/ott/helper/business/middle/agoo/PushMonitorLog;)V",
                    new Object[]{data, log});
            return;
        }
        if (data != null) {
            if (!TextUtils.isEmpty(data.img)) {
                loadImage(data, log);
            } else {
                showNotification(data, null, log);
            }
        }
    }

    /**
     * A null bitmap, from no image url or a failed load, falls back to the launcher icon decoded
     * from resources, so a large icon is always set.
     */
    private static void showNotification(NotificationVO data, Bitmap bitmap, PushMonitorLog log) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch(
                    "showNotification.(Lcom/alibaba/cg/ott/helper/business/middle/agoo/NotificationVO;Landroi"
                            + "d/graphics/Bitmap;Lcom/alibaba/cg/ott/helper/business/middle/agoo/PushMonitorLog;)"
                            + "V",
                    new Object[]{data, bitmap, log});
            return;
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(), R.drawable.launcher_icon);
        }

        final NotificationManager manager = (NotificationManager) ContextUtil.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An empty channel id or name from the data falls back to the class defaults. Creating
            // a channel whose id already exists does not add a second channel, so this runs for
            // every notification.
            String channelId = TextUtils.isEmpty(data.channelId) ? NOTIFICATION_CHANNEL_ID : data.channelId;
            String channelName = TextUtils.isEmpty(data.channelName) ? NOTIFICATION_NAME : data.channelName;

            final NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            notification = new Notification.Builder(ContextUtil.getContext(), channelId)
                    .setChannelId(channelId)
                    .setContentTitle(data.title)
                    .setContentText(data.text)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.launcher_icon)
                    .setLargeIcon(bitmap)
                    .setContentIntent(createPushPendingIntent(data))
                    .setAutoCancel(true)
                    .build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ContextUtil.getContext())
                    .setContentTitle(data.title)
                    .setContentText(data.text)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.launcher_icon)
                    .setLargeIcon(bitmap)
                    .setContentIntent(createPushPendingIntent(data))
                    .setAutoCancel(true);
            notification = builder.build();
        }

        if (notification != null) {
            // Reusing LocalPushReceiver.NOTIFY_ID means each new notification replaces the one
            // still on screen.
            manager.notify(LocalPushReceiver.NOTIFY_ID, notification);
            log.doReport("notify push");
        }
    }

    private static void loadImage(final NotificationVO data, final PushMonitorLog log) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch(
                    "loadImage.(Lcom/alibaba/cg/ott/helper/business/middle/agoo/NotificationVO;Lcom/alibaba/"
                            + "cg/ott/helper/business/middle/agoo/PushMonitorLog;)V", new Object[]{data, log});
            return;
        }
        LogUtil.logd(TAG, "createNotification, begin");
        final PhenixCreator creator = Phenix.instance().load(data.img);
        // The image is requested limited to 36 by 36 pixels for use as the large icon.
        creator.limitSize(null, 36, 36);
        // Both listeners end by posting the notification, so a failed image load still shows it,
        // just with the launcher icon. The "loadImage success" or "loadImage fail" report comes
        // before the "notify push" report from the same log.
        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                LogUtil.logd(TAG, "createNotification, onResourceReady, resource="
                        + succPhenixEvent.getDrawable().getBitmap());
                log.doReport("loadImage success");
                showNotification(data, succPhenixEvent.getDrawable().getBitmap(), log);
                return true;
            }
        });
        creator.failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                LogUtil.logd(TAG, "createNotification, onResourceReady, e=" + failPhenixEvent);
                if (failPhenixEvent != null) {
                    // The fail event's result code and url go into the shared parameters and stay
                    // there for the following "notify push" report.
                    log.addParam("resultCode", String.valueOf(failPhenixEvent.getResultCode()));
                    log.addParam("url", failPhenixEvent.getUrl());
                }
                log.doReport("loadImage fail");
                showNotification(data, null, log);
                return true;
            }
        });
        // Starts the fetch; posting happens later from the listeners, so the public
        // showNotification returns before anything is shown on this path.
        creator.fetch();
    }

    private static PendingIntent createPushPendingIntent(NotificationVO data) {
        IpChange change = $ipChange;
        if (change != null) {
            return (PendingIntent) change.ipc$dispatch(
                    "createPushPendingIntent.(Lcom/alibaba/cg/ott/helper/business/middle/agoo/NotificationVO;)La"
                            + "ndroid/app/PendingIntent;", new Object[]{data});
        }
        final Context context = ContextUtil.getContext();
        Intent receiverIntent = createPushClickIntent(data);
        // Every notification uses the same request code with FLAG_UPDATE_CURRENT, so the system
        // keeps one PendingIntent and replaces its extras with the newest NotificationVO.
        return PendingIntent.getBroadcast(context, LocalPushReceiver.LOCAL_REQUEST_CODE, receiverIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static Intent createPushClickIntent(NotificationVO data) {
        IpChange change = $ipChange;
        if (change != null) {
            return (Intent) change.ipc$dispatch(
                    "createPushClickIntent.(Lcom/alibaba/cg/ott/helper/business/middle/agoo/NotificationVO;)La"
                            + "ndroid/content/Intent;", new Object[]{data});
        }
        // The explicit component targets LocalPushReceiver. The action, plus the Bundle under
        // DATA_KEY holding the NotificationVO under MODEL_KEY, are exactly what onReceive checks
        // before acting.
        Intent receiverIntent = new Intent(ContextUtil.getContext(), LocalPushReceiver.class);
        receiverIntent.setAction(LocalPushReceiver.PUSH_CLICK_ACTION);
        Bundle bundle = new Bundle();
        bundle.putParcelable(LocalPushReceiver.MODEL_KEY, data);
        receiverIntent.putExtra(LocalPushReceiver.DATA_KEY, bundle);
        return receiverIntent;
    }
}
