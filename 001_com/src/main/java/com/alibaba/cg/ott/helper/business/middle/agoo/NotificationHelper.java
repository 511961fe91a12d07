package com.alibaba.cg.ott.helper.business.middle.agoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.support.v4.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSONObject;
import com.quatero.cloudgame.framework.R;
import com.quatero.cloudgame.service.base.CGSystemProtocol;
import com.quatero.cloudgame.widget.DialogUtils;
import com.quatero.cloudgame.widget.LogUtil;
import com.quatero.cloudgame.widget.OrangeUtil;
import com.quatero.cloudgame.widget.StorageTools;

import java.util.Map;

/**
 * Notification permission for CGSystemAdapter: whether it is granted, the prompt that asks for
 * it at most the Orange-configured number of times a day (PermissionCountCheckUtil), and the
 * system settings page where the user grants it.
 */
public class NotificationHelper {
    private static final String TAG = "NotificationHelper";
    private static final String PREFERENCE_KEY = "notification_permission_record";
    private static final String DEFAULT_MAX_COUNT_PER_DAY = "1";
    private static final NotificationHelper sInstance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return sInstance;
    }

    public boolean hasNotificationPermission(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Whether notifications are allowed; when they are not and request is true, the settings
     * page is opened.
     */
    public boolean checkNotificationPermission(Activity activity, boolean request) {
        boolean has = hasNotificationPermission(activity);
        if (!has && request) {
            requestNotify(activity);
        }
        return has;
    }

    /**
     * Shows the prompt unless today's limit is reached. Returns true, as
     * PermissionCountCheckUtil does, only when the limit stopped it; otherwise the callback
     * hears the answer: true when the user goes to the settings, false when he refuses.
     */
    public boolean checkCountAndShowDialog(final Activity activity, final Map<String, String> params,
                                           final CGSystemProtocol.OnConfirmResult callback) {
        if (activity == null) {
            return true;
        }
        String maxCount = OrangeUtil.getInstance().getConfig(OrangeUtil.QW_NAMESPACE,
                OrangeUtil.QW_NOTIFICATION_PERMISSION_SHOW_COUNT, DEFAULT_MAX_COUNT_PER_DAY);
        return PermissionCountCheckUtil.checkCountAndShowDialog(activity, PREFERENCE_KEY,
                !TextUtils.isEmpty(maxCount) && TextUtils.isDigitsOnly(maxCount) ? Integer.parseInt(maxCount) : Integer.parseInt(DEFAULT_MAX_COUNT_PER_DAY),
                new PermissionCountCheckUtil.CheckCountCallback() {
                    @Override
                    public void onCountMax() {
                        LogUtil.logi(TAG, "notification prompt reached today's limit");
                    }

                    @Override
                    public void doRequestAndSaveRecord(String date, String count) {
                        JSONObject record = new JSONObject();
                        record.put(PermissionCountCheckUtil.DATE_KEY, date);
                        record.put(PermissionCountCheckUtil.COUNT_KEY, count);
                        StorageTools.savePreference(activity, PREFERENCE_KEY, record.toJSONString());
                        showDialog(activity, params, callback);
                    }
                });
    }

    private void showDialog(final Activity activity, Map<String, String> params,
                            final CGSystemProtocol.OnConfirmResult callback) {
        String title = params == null ? null : params.get("title");
        String positive = params == null ? null : params.get("positiveText");
        String negative = params == null ? null : params.get("negativeText");
        // Refusing, closing the dialog and a dialog that cannot show all answer false.
        Runnable refused = new Runnable() {
            @Override
            public void run() {
                callback.confirmResult(false);
            }
        };
        DialogUtils.showNormalDialog(title != null ? title : activity.getString(R.string.qw_dialog_permission_title),
                params == null ? null : params.get("message"),
                positive != null ? positive : activity.getString(R.string.qw_dialog_permission_agree_open),
                negative != null ? negative : activity.getString(R.string.qw_dialog_permission_give_up),
                activity, new Runnable() {
                    @Override
                    public void run() {
                        requestNotify(activity);
                        callback.confirmResult(true);
                    }
                }, refused, refused);
    }

    /**
     * Opens the app's notification settings, or its details page where those do not exist.
     */
    public void requestNotify(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }
}
