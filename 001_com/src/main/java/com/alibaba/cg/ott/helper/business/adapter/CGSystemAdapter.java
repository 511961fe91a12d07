/*
 * Implements the system-services protocol by reading state from the application singleton, Android
 * settings and the notification helpers. Background state and the current activity come from the
 * OttHelperApplication activity tracker, so they depend on that application having been attached.
 * Server time comes from SDKUtils, while the notification check, permission dialog, settings jump
 * and pushes go through NotificationHelper and PushUtil. Brightness control is not supported here:
 * the window brightness getter and the setter return fixed values. As in the application class,
 * each method defers to $ipChange when it is set.
 */
package com.alibaba.cg.ott.helper.business.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.cg.ott.helper.business.OttHelperApplication;
import com.alibaba.cg.ott.helper.business.middle.agoo.NotificationHelper;
import com.alibaba.cg.ott.helper.business.middle.agoo.NotificationVO;
import com.alibaba.cg.ott.helper.business.middle.agoo.PushMonitorLog;
import com.alibaba.cg.ott.helper.business.middle.agoo.PushUtil;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.service.base.CGSystemProtocol;
import com.quatero.cloudgame.widget.ContextUtil;

import java.util.Map;

import mtopsdk.mtop.global.SDKUtils;

public class CGSystemAdapter implements CGSystemProtocol {
    public static transient volatile IpChange $ipChange;
    @Override
    public boolean isAppInBackGround() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean)ipChange.ipc$dispatch("isAppInBackGround.()Z", new Object[]{this})).booleanValue();
        }
        OttHelperApplication ottHelperApplication = OttHelperApplication.getInstance();
        // A null application (not yet attached) and zero tracked activities both count as
        // background; one tracked activity gives a count of 1 and returns false.
        if (ottHelperApplication == null || ottHelperApplication.getActivityCount() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前系统亮度 百分比
     */
    public static float getSystemBrightnessPercent(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (((Number)ipChange.ipc$dispatch("getSystemBrightnessPercent.(Landroid/app/Activity;)F", new Object[]{activity})).floatValue());
        }
        ContentResolver contentResolver = activity.getContentResolver();
        int mSystemBrightness = 0;
        // A failed read, such as a missing setting, is printed as a stack trace and leaves the
        // value at 0.
        try {
            mSystemBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Divides by 255, so a stored 128 gives about 0.502, 255 gives 1.0, and a failed read
        // gives 0.0.
        return (float)mSystemBrightness / (float)255;
    }

    /**
     * 获取云服务校准时间
     */
    @Override
    public long getServerTime(){
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (((Number)ipChange.ipc$dispatch("getServerTime.()J", new Object[]{this})).longValue());
        }
        // Delegates to SDKUtils.getCorrectionTime, so the value follows that SDK's server-time
        // correction rather than the device clock.
        return SDKUtils.getCorrectionTime();
    }

    @Override
    public Activity getCurrentActivity(){
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Activity)ipChange.ipc$dispatch("getCurrentActivity.()Landroid/app/Activity;", new Object[]{this});
        }
        // Unlike isAppInBackGround, this has no null check on the application, so it must run
        // after the application is attached.
        return OttHelperApplication.getInstance().getCurrentActivity();
    }

    /**
     * 判断宿主的ApplicationInfo是否带有FLAG_DEBUGGABLE
     */
    @Override
    public boolean isApkDebugable(){
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean)ipChange.ipc$dispatch("isApkDebugable.()Z", new Object[]{this})).booleanValue();
        }
        try {
            ApplicationInfo info = OttHelperApplication.getInstance().getApplicationInfo();
            // Any exception while reading the flags, such as a null application, is swallowed and
            // yields false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 检查是否有通知权限
     */
    @Override
    public boolean hasNotificationPermission() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean)ipChange.ipc$dispatch("hasNotificationPermission.()Z", new Object[]{this})).booleanValue();
        }
        // Checks with the tracker's current activity and false, whereas
        // showNotificationPermissionDialogIfCan tests hasNotificationPermission on the application
        // context.
        return NotificationHelper.getInstance().checkNotificationPermission(getCurrentActivity(),
                false);
    }

    @Override
    public boolean showNotificationPermissionDialogIfCan(Map<String, String> paramsMap, CGSystemProtocol.OnConfirmResult resultCallBack) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean)ipChange.ipc$dispatch("showNotificationPermissionDialogIfCan.(Ljava/util/Map;Lcom/quatero/cloudgame/service/base/CGSystemProtocol$OnConfirmResult;)Z", new Object[]{this, paramsMap, resultCallBack})).booleanValue();
        }
        if (NotificationHelper.getInstance().hasNotificationPermission(ContextUtil.getContext())) {//已经允许通知了
            return false;
        }
        // Otherwise the result is the negation of checkCountAndShowDialog's return value, and the
        // params and callback are passed through as given. So false comes back both when
        // permission is already granted and when that helper returns true.
        boolean isShow = NotificationHelper.getInstance().checkCountAndShowDialog(getCurrentActivity(), paramsMap, resultCallBack);
        return !isShow;
    }
    /**
     * 跳转系统通知权限第三方通知设置页面
     */
    @Override
    public void gotoNotificationSettings() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("gotoNotificationSettings.()V", new Object[]{this});
            return;
        }
        NotificationHelper.getInstance().requestNotify(getCurrentActivity());
    }

    /**
     * 根据参数展示通知
     */
    @Override
    public void showPush(Map<String, String> paramsMap) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("showPush.(Ljava/util/Map;)V", new Object[]{this, paramsMap});
            return;
        }
        // paramsMap must not be null, but each key is optional: a missing or empty value falls
        // back to a default. For example, a map with only title set gives empty text, the default
        // channel id and name, and scene "2".
        String title = paramsMap.get("title");
        String subTitle = paramsMap.get("subTitle");
        String channelId = paramsMap.get("channelId");
        String channelName = paramsMap.get("channelName");
        String scene = paramsMap.get("scene");
        NotificationVO notificationVO=new NotificationVO();
        notificationVO.title = TextUtils.isEmpty(title) ? "" : title;
        notificationVO.text = TextUtils.isEmpty(subTitle) ? "" : subTitle;
        notificationVO.channelId = TextUtils.isEmpty(channelId) ? "qw_notification_channel" : channelId;
        notificationVO.channelName = TextUtils.isEmpty(channelName) ? "qw_notification" : channelName;
        notificationVO.scene=TextUtils.isEmpty(scene) ? "2" : scene;
        // The monitor log records the call origin and the filled notification's string form, and
        // then both go to PushUtil.showNotification.
        PushMonitorLog pushMonitorLog=new PushMonitorLog();
        pushMonitorLog.addParam("from", "showPush");
        pushMonitorLog.addParam("notificationVO", notificationVO.toString());
        PushUtil.showNotification(notificationVO, pushMonitorLog);
    }

    /**
     * 未支持，固定返回-1
     */
    @Override
    public double getWinCurrentBrightness() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number)ipChange.ipc$dispatch("getWinCurrentBrightness.()D", new Object[]{this})).doubleValue();
        }
        return -1;
    }

    /**
     * 未支持，固定返回false
     */
    @Override
    public boolean setBrightness(double brightness, boolean handleLightOnService) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            // The primitive arguments are boxed into the dispatch array, so the delegate receives
            // them as a Double and a Boolean.
            return ((Boolean)ipChange.ipc$dispatch("setBrightness.(DZ)Z", new Object[]{this, new Double(brightness), new Boolean(handleLightOnService)})).booleanValue();
        }
        return false;
    }

}
