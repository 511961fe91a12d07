/*
 * WelcomeActivity is the launch screen that decides when to open the Flutter home route and finish
 * itself. onCreate registers a local receiver for login-outcome actions and then runs the privacy
 * check. If consent is given, or none is needed, the boot tasks run and a page view is recorded.
 * The screen may then request storage and location permissions, and finally calls jumpToHome.
 * jumpToHome opens the home route when the passport init status is 2 or 3, and shows an exit
 * dialog on 4. For any other status it sets mIsWaitToJump and posts a 10-second timeout, which a
 * login broadcast or the timeout later resolves. Each method first checks the static $ipChange
 * field and, when it holds an IpChange, passes the call to it instead of running its own body.
 */
package com.alibaba.cg.ott.helper.business.welcome;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alibaba.cg.ott.helper.application.tasks.ACGFlutterRouter;
import com.alibaba.cg.ott.helper.application.tasks.boot.BootPrivacyReceiver;
import com.alibaba.cg.ott.helper.application.tasks.boot.CGBootManager;
import com.alibaba.cg.ott.helper.application.tasks.boot.OnFinishListener;
import com.alibaba.cg.ott.helper.application.util.LaunchUtils;
import com.alibaba.cg.ott.helper.business.OttHelperApplication;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.framework.passport.PassportUtils;
import com.quatero.cloudgame.framework.utils.ExitAppUtil;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.DialogUtils;
import com.quatero.cloudgame.widget.LogUtil;
import com.quatero.cloudgame.widget.PermissionsUtil;
import com.quatero.cloudgame.widget.StorageTools;
import com.quatero.cloudgame.widget.XUtils;
import com.ut.device.UTDevice;
import com.ut.mini.UTAnalytics;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends AppCompatActivity {

    private static final String TAG = "WelcomeActivity";
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only runs its jump
     * logic when the returned code equals this value.
     */
    private static final int PERMISSION_REQUEST = 0x100;
    /**
     * These action strings are registered through LocalBroadcastManager, so only in-process local
     * broadcasts reach LoginActionBroadcast, which switches on them.
     */
    private static final String ACTION_LOGIN_SUCCESS = "ACGUserLoginSuccessNotification";
    private static final String ACTION_NEED_LOGIN = "ACGUserNeedLogin";
    private static final String ACTION_FREEZE_ACCOUNT = "ACGUserFreezeAccount";
    private static final String ACTION_LOGIN_FAILED = "ACGUserLoginFail";
    private static final String ACTION_PASSPORT_LOGIN_SUCCESS = "ACGUserPassportLoginSuccess";
    /**
     * Checked at the top of every method of this class; when it holds an IpChange, the method
     * hands its signature string and arguments to ipc$dispatch and returns that result instead of
     * running its own code.
     */
    public transient static volatile IpChange $ipChange;
    /**
     * Limits the system permission prompt to one request per activity instance; the flag is set
     * right after requestPermissions is called.
     */
    private boolean hasRequestedPermission = false;
    /**
     * The four permissions checked as a group; PermissionsUtil.isGranted decides whether the
     * prompt can be skipped.
     */
    private final String[] NEED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Created in onCreate, so it is bound to that thread's looper; in this class it only ever
     * carries mLoginTimeoutRunnable, and doHandlerCancel clears it.
     */
    private Handler mLoginWaitHandler;
    private LoginTimeoutRunnable mLoginTimeoutRunnable;
    private LoginActionBroadcast mLoginActionBroadcast;
    // 是否等登陆态有结果之后再加载flutter页面
    private boolean mIsWaitToJump = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V",new Object[]{this,savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // A launch that merely brings an existing task forward finishes at once, so the receiver
        // and handler below are never created in that case; onDestroy and doHandlerCancel
        // null-check them for this reason.
        int flags = this.getIntent().getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LaunchUtils.ouXianLog(getApplicationContext(), "PageLife", "Front", "WelcomeActivity onCreate, has Flag Brought to Front");
            finish();
            return;
        }
        int status = PassportUtils.getInitStatus();
        TLogUtil.iLog(TAG, TAG, "onCreate, status=" + status);
        // The receiver and handler must exist before checkAppFirstRun, because that call can reach
        // jumpToHome synchronously, and jumpToHome posts to mLoginWaitHandler.
        registerLoginEvent();
        mLoginWaitHandler = new Handler();
        mLoginTimeoutRunnable = new LoginTimeoutRunnable(this);
        checkAppFirstRun();
    }

    private void registerLoginEvent() {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("registerLoginEvent.()V",new Object[]{this});
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_LOGIN_SUCCESS);
        intentFilter.addAction(ACTION_NEED_LOGIN);
        intentFilter.addAction(ACTION_FREEZE_ACCOUNT);
        intentFilter.addAction(ACTION_LOGIN_FAILED);
        intentFilter.addAction(ACTION_PASSPORT_LOGIN_SUCCESS);

        // The receiver keeps only a weak reference to this activity, and onDestroy unregisters it
        // with the same LocalBroadcastManager instance.
        mLoginActionBroadcast = new LoginActionBroadcast(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mLoginActionBroadcast, intentFilter);
    }

    @Override
    public void onDestroy() {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("onDestroy.()V",new Object[]{this});
            return;
        }
        super.onDestroy();
        // This field is null when onCreate finished early on the brought-to-front path.
        if (mLoginActionBroadcast != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoginActionBroadcast);
        }
        // Removes any pending login timeout so it cannot fire after destruction; the runnable's
        // own isFinishing check covers the gap before this point.
        doHandlerCancel();
    }

    @Override
    public void finish() {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("finish.()V",new Object[]{this});
            return;
        }
        super.finish();
        // Every finish, including the ones in jumpToHome and doLoginTimeout, uses a fade in and
        // fade out instead of the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * A static class with a weak reference, so a delayed post does not keep a destroyed
     * WelcomeActivity alive for the 10 seconds.
     */
    public static class LoginTimeoutRunnable implements Runnable {

        public transient static volatile IpChange $ipChange;
        private final WeakReference<WelcomeActivity> mWeakReference;

        private LoginTimeoutRunnable(WelcomeActivity welcomeActivity) {
            mWeakReference = new WeakReference<>(welcomeActivity);

        }

        @Override
        public void run() {
            IpChange $ipChange = LoginTimeoutRunnable.$ipChange;
            if($ipChange instanceof IpChange){
                $ipChange.ipc$dispatch("run.()V",new Object[]{this});
                return;
            }
            WelcomeActivity activity = mWeakReference.get();
            // If the activity was collected or is already finishing, the timeout does nothing,
            // which avoids opening the home route twice.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.doLoginTimeout();
        }
    }

    private void jumpToHome() {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("jumpToHome.()V",new Object[]{this});
            return;
        }
        LogUtil.logd("QW.Welcome", "zkh jumpToHome");
        int status = PassportUtils.getInitStatus();
        TLogUtil.iLog(TAG, TAG, "jumpToHome, status=" + status);
        LaunchUtils.ouXianLog(getApplicationContext(), "PageLife", "Front", "WelcomeActivity jumpToHome() status=" + status);
        // Any status outside 2, 3 and 4 counts as undecided. Each undecided call posts another 10
        // 000 ms (10 * 1000) timeout and returns, and a later LOGIN_SUCCESS or NEED_LOGIN
        // broadcast calls this method again to re-read the status.
        if (status != 2 && status != 3 && status != 4) {
            // 等待登陆态结果后再跳转，超时后走 doLoginTimeout
            mIsWaitToJump = true;
            TLogUtil.iLog(TAG, TAG, "jumpToHome mIsWaitToJump");
            mLoginWaitHandler.postDelayed(mLoginTimeoutRunnable, 10 * 1000);
            return;
        }
        // Once the status is decided, any pending timeout is dropped, so doLoginTimeout cannot
        // also open the route.
        doHandlerCancel();
        // Status 4 never opens the home route; the error dialog's buttons exit the app instead.
        if (status == 4) {
            showErrorDialog();
            TLogUtil.iLog(TAG, TAG, "jumpToHome, showErrorDialog status=" + status);
            return;
        }
        // Statuses 2 and 3 differ only in the log line; both open the same Flutter route below.
        if (status == 2) {
            TLogUtil.iLog(TAG, TAG, "jumpToHome jump and no login");
        } else {
            TLogUtil.iLog(TAG, TAG, "jumpToHome jump and login");
        }
        // Opens the home route and then finishes this activity, so the welcome screen is not left
        // behind the home route.
        ACGFlutterRouter.getInstance().openWithUrl(this, "acg://flutter?un_flutter=true&flutter_path=/");
        this.finish();
    }


    /**
     * This runs after the 10-second wait. It logs the trace info, logs out, opens the same
     * route as jumpToHome, and finishes this activity.
     */
    private void doLoginTimeout() {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("doLoginTimeout.()V",new Object[]{this});
            return;
        }
        String traceInfo = PassportUtils.getTraceInfo();
        // A null trace string is replaced with a fixed text so the log call always receives a
        // non-null message.
        if (traceInfo == null) {
            traceInfo = "traceInfo is empty";
        }
        // Any exception from logging is swallowed so the logout and the jump still happen.
        try {
            TLogUtil.iLog(TAG, TAG, traceInfo);
        } catch (Exception ignore) {
        }
        // The session is logged out before the home route opens, and the wait flag is cleared so
        // later broadcasts do not jump a second time.
        PassportUtils.logout();
        mIsWaitToJump = false;
        ACGFlutterRouter.getInstance().openWithUrl(this, "acg://flutter?un_flutter=true&flutter_path=/");
        this.finish();
    }

    private void doHandlerCancel() {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("doHandlerCancel.()V",new Object[]{this});
            return;
        }
        if (mLoginWaitHandler != null) {
            // A null token removes every callback and message on this handler, which here means
            // any posted LoginTimeoutRunnable.
            mLoginWaitHandler.removeCallbacksAndMessages(null);
        }
    }

    private void showFreezeDialog(CharSequence title, CharSequence message, @Nullable String yesText, @Nullable String noText) {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("showFreezeDialog.(Ljava/lang/CharSequence;Ljava/lang/CharSequence;Ljava/lang/String;Ljava/lang/String;)V",new Object[]{this,title,message,yesText,noText});
            return;
        }
        // One runnable serves all three dialog callbacks, so every way of closing the freeze
        // dialog logs out the same way.
        Runnable callback = new Runnable() {
            public transient static volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (change instanceof IpChange) {
                    change.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                PassportUtils.logout();
                // The freeze broadcast already cancelled the timeout, so if jumpToHome was
                // waiting, this call is the only thing that moves the screen on.
                if (mIsWaitToJump) {
                    jumpToHome();
                }
            }
        };
        DialogUtils.showFreezeDialog(title, message, yesText, noText, this, callback, callback, callback);
    }

    private void appear() {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("appear.()V",new Object[]{this});
            return;
        }
        // Records a page view under getPageName. It then merges the spm-cnt value into the
        // tracker's existing page properties, or into a new map when the tracker returns none.
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(this, getPageName());
        Map<String, String> map = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(this);
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("spm-cnt", getSpm());
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, map);
    }

    private void disappear() {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("disappear.()V",new Object[]{this});
            return;
        }
        // Called right after appear by onBootTaskFinish, so the page view is opened and closed in
        // one step before any permission prompt or jump.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
    }

    public void checkAppFirstRun() {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("checkAppFirstRun.()V",new Object[]{this});
            return;
        }
        LogUtil.loge(TAG, "checkAppFirstRun ");
        // Both task checks are only logged and do not change the flow; the log prints the negation
        // of isTaskOwner under the label !isTaskOwner.
        boolean taskOwner = isTaskRoot();
        boolean taskOwner2 = isTaskOwner();
        boolean shouldUserPrivacy = LaunchUtils.needShowPrivacy(this);
        LogUtil.loge(TAG, "checkAppFirstRun, isTaskRoot=" + taskOwner + ",!isTaskOwner=" + (!taskOwner2) + ",needShowPrivacy=" + shouldUserPrivacy);
        // When no privacy dialog is needed, the boot tasks are not started here, and the flow goes
        // straight to onBootTaskFinish with false.
        if (shouldUserPrivacy) {
            DialogUtils.showPrivacyDialog(this, new Runnable() {
                public transient static volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change = $ipChange;
                    if(change instanceof IpChange){
                        change.ipc$dispatch("run.()V",new Object[]{this});
                        return;
                    }
                    // Agreeing persists that no privacy prompt is needed, then starts the boot
                    // tasks.
                    doOnAgreePrivacy();
                }
            }, new Runnable() {
                public transient static volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change = $ipChange;
                    if(change instanceof IpChange){
                        change.ipc$dispatch("run.()V",new Object[]{this});
                        return;
                    }
                    LogUtil.loge(TAG, "legal dialog on cancel");
                    // Declining persists that the privacy prompt is still needed, so the dialog
                    // shows again on the next launch, then ends the process.
                    LaunchUtils.setIsShouldUserPrivacy(true);
                    LaunchUtils.saveLocalUserPrivacy(ContextUtil.getContext(), true);
                    doExitApp();
                }
            }, new Runnable() {
                public transient static volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change = $ipChange;
                    if(change instanceof IpChange){
                        change.ipc$dispatch("run.()V",new Object[]{this});
                        return;
                    }
                    // The third dialog callback is handled the same way as agreeing.
                    doOnAgreePrivacy();
                }
            });
        } else {
            LogUtil.loge(TAG, "un need legal dialog");
            // Passes false, whereas the consent path passes true; onBootTaskFinish runs the same
            // steps for both.
            onBootTaskFinish(false);
        }
    }

    private void doExitApp() {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("doExitApp.()V",new Object[]{this});
            return;
        }
        // finishAffinity closes this task's activities, then System.exit(0) ends the process, so
        // no code after this runs.
        finishAffinity();
        System.exit(0);
    }

    private void doOnAgreePrivacy() {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("doOnAgreePrivacy.()V",new Object[]{this});
            return;
        }
        LogUtil.loge(TAG, "Privacy dialog on next");
        // The in-memory flag and the stored flag are both set to false, so this run and later
        // launches agree that consent was given.
        LaunchUtils.setIsShouldUserPrivacy(false);
        LaunchUtils.saveLocalUserPrivacy(ContextUtil.getContext(), false);
        // Other processes that started before the consent boot on this broadcast.
        sendBroadcast(new Intent(BootPrivacyReceiver.BOOT_TASK_START_ACTION), XUtils.BROADCAST_PERMISSION);
        // The boot tasks run with the application context, and the flow only continues to the
        // permission check when their OnFinishListener fires.
        CGBootManager.getInstance().startTask(OttHelperApplication.getInstance(), new OnFinishListener() {
            public transient static volatile IpChange $ipChange;

            @Override
            public void onFinish() {
                IpChange change = $ipChange;
                if(change instanceof IpChange){
                    change.ipc$dispatch("onFinish.()V",new Object[]{this});
                    return;
                }
                onBootTaskFinish(true);
            }
        });
    }

    private void onBootTaskFinish(boolean isFirstRun) {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("onBootTaskFinish.(Z)V",new Object[]{this,new Boolean(isFirstRun)});
            return;
        }
        // The page view is recorded before checkPermissionBeforeJump, which either jumps now or
        // waits for the permission result.
        appear();
        disappear();
        checkPermissionBeforeJump();
    }

    // 判断当前任务是否属于本应用
    public boolean isTaskOwner() {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            return (boolean)$ipChange.ipc$dispatch("isTaskOwner.()Z",new Object[]{this});
        }
        boolean result = false;
        try {
            // The first app task on Lollipop and later, or the first recent task on older
            // versions, is compared with this activity. The result is true only if its id equals
            // getTaskId() and its base intent's package equals this package. The package is read
            // from the component, or from the intent's package when there is no component.
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RecentTaskInfo info = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<ActivityManager.AppTask> appTasks = am.getAppTasks();
                if (appTasks != null && appTasks.size() > 0) {
                    info = appTasks.get(0).getTaskInfo();
                }
            } else {
                List<ActivityManager.RecentTaskInfo> appTasks = am.getRecentTasks(1, 1);
                if (appTasks != null && appTasks.size() > 0) {
                    info = appTasks.get(0);
                }
            }
            if (info != null && info.baseIntent != null) {
                String packageName;
                if (info.baseIntent.getComponent() != null) {
                    packageName = info.baseIntent.getComponent().getPackageName();
                } else {
                    packageName = info.baseIntent.getPackage();
                }
                result = info.id == getTaskId() && TextUtils.equals(packageName, getPackageName());
            }

        } catch (Throwable e) {
            // Any Throwable, such as a SecurityException from the task queries, is logged and
            // leaves the result false.
            TLogUtil.printException(e);
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("onRequestPermissionsResult.(I[Ljava/lang/String;[I)V",new Object[]{this,new Integer(requestCode),permissions,grantResults});
            return;
        }
        // The jump happens whether the permissions were granted or denied; a denial is only
        // logged. An empty grantResults array leaves canela false and logs "permission allow".
        if (PERMISSION_REQUEST == requestCode) {
            // 拒绝
            boolean canela = false;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    canela = true;
                    break;
                }
            }
            if (canela) {
                LogUtil.loge(TAG, "permission deny");
            } else {
                LogUtil.loge(TAG, "permission allow");
            }
            jumpToHome();
        }
        // Runs after every permission result, including ones with another request code.
        UTDevice.getUtdidForUpdate(getApplicationContext());
    }

    private void checkPermissionBeforeJump() {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("checkPermissionBeforeJump.()V",new Object[]{this});
            return;
        }

        // Because of ||, isTimeToShowDialog is only evaluated (and its counters only updated) when
        // the permissions are not all granted; if it returns false the prompt is skipped and the
        // jump happens at once.
        if(PermissionsUtil.isGranted(this, NEED_PERMISSIONS) || !isTimeToShowDialog()){
            jumpToHome();
            return;
        }
        // When a request was already made, this returns without jumping; the jump then comes from
        // onRequestPermissionsResult.
        if (!hasRequestedPermission) {
            ActivityCompat.requestPermissions(this, NEED_PERMISSIONS, PERMISSION_REQUEST);
            hasRequestedPermission = true;
        }
    }

    private void showPermissionDialog() {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("showPermissionDialog.()V",new Object[]{this});
            return;
        }
        // A permission explainer dialog: its first callback issues the one-time system request,
        // and its other two go straight to jumpToHome.
        DialogUtils.showPermissionDialog(this, new Runnable() {
            public transient static volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if(change instanceof IpChange){
                    change.ipc$dispatch("run.()V",new Object[]{this});
                    return;
                }
                // Uses the same one-time guard as checkPermissionBeforeJump, so the system prompt
                // is shown at most once per instance.
                if (!hasRequestedPermission) {
                    ActivityCompat.requestPermissions(WelcomeActivity.this, NEED_PERMISSIONS, PERMISSION_REQUEST);
                    hasRequestedPermission = true;
                }
            }
        }, new Runnable() {
            public transient static volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if(change instanceof IpChange){
                    change.ipc$dispatch("run.()V",new Object[]{this});
                    return;
                }
                jumpToHome();
            }
        }, new Runnable() {
            public transient static volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if(change instanceof IpChange){
                    change.ipc$dispatch("run.()V",new Object[]{this});
                    return;
                }
                jumpToHome();
            }
        });
    }

    private static boolean isTimeToShowDialog(){
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            return (boolean)$ipChange.ipc$dispatch("isTimeToShowDialog.()Z",new Object[0]);
        }
        // The prompt is allowed at most 5 times, at least 7 days apart (7*24*60*60*1000 = 604 800
        // 000 ms, which still fits in an int). On a first run, times=0 and lastShowTime=0, so the
        // gap exceeds the limit: the method stores now with times=1 and returns true. A check 3
        // days later returns false, and once times reaches 5 it always returns false. A null
        // SharedPreferences allows the prompt without counting it.
        SharedPreferences sharedPreferences = StorageTools.getSharedPreferences(ContextUtil.getContext());
        if(sharedPreferences == null){
            return true;
        }
        long currentTime = System.currentTimeMillis();
        int times = sharedPreferences.getInt("times",0);
        long lastTime = sharedPreferences.getLong("lastShowTime", 0);
        if(currentTime - lastTime > 7 * 24 * 60 * 60 * 1000 && times < 5){
            // commit() writes synchronously before returning true, so a second check in quick
            // succession sees the new time and returns false.
            sharedPreferences.edit().putLong("lastShowTime", currentTime).putInt("times",times+1).commit();
            return true;
        }
        return false;
    }

    private void showErrorDialog() {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("showErrorDialog.()V",new Object[]{this});
            return;
        }
        Runnable callback = new Runnable() {
            public transient static volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (change instanceof IpChange) {
                    change.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                // Every button of the error dialog exits the app; no path from this dialog opens
                // the home route.
                exitAPP();
            }
        };
        String title = "温馨提示";
        String message = "你好像没有连网诶，去检查下叭";
        String positive = "知道了";
        // Passing an empty string as the negative text, with the same callback for all three
        // actions, makes any dismissal go through exitAPP.
        DialogUtils.showFreezeDialog(title, message, positive, "", this, callback, callback, callback);
    }

    public String getPageName() {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            return (String)$ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;",new Object[]{this});
        }
        return "page_welcome";
    }

    public String getSpm() {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            return (String)$ipChange.ipc$dispatch("getSpm.()Ljava/lang/String;",new Object[]{this});
        }
        return "a2o4x2.b31942574";
    }

    /**
     * 退出APP.
     */
    @TargetApi(21)
    private void exitAPP() {
        IpChange $ipChange = WelcomeActivity.$ipChange;
        if($ipChange instanceof IpChange){
            $ipChange.ipc$dispatch("exitAPP.()V",new Object[]{this});
            return;
        }
        try {
            // Exceptions from finishAffinity are printed but do not stop the service and process
            // shutdown below.
            finishAffinity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ExitAppUtil.finishService(this);
        ExitAppUtil.finishProcess();
    }

    /**
     * Receives the five login actions registered in registerLoginEvent. It holds the activity
     * weakly and returns quietly once the activity has been collected.
     */
    public static class LoginActionBroadcast extends BroadcastReceiver {
        public transient static volatile IpChange $ipChange;
        private final WeakReference<WelcomeActivity> mWeakReference;

        public LoginActionBroadcast(WelcomeActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            IpChange $ipChange = LoginActionBroadcast.$ipChange;
            if($ipChange instanceof IpChange){
                $ipChange.ipc$dispatch("onReceive.(Landroid/content/Context;Landroid/content/Intent;)V",new Object[]{this,context,intent});
                return;
            }
            String action = intent.getAction();
            // Intents without an action are ignored before the switch, so the string switch never
            // sees null.
            if (action == null) {
                return;
            }
            TLogUtil.iLog(TAG, TAG, "LoginActionBroadcast onReceive, action=" + action);
            switch (action) {
                case ACTION_LOGIN_SUCCESS:
                case ACTION_NEED_LOGIN:
                    WelcomeActivity activity = mWeakReference.get();
                    if (activity == null) {
                        return;
                    }
                    // Success and need-login only act while jumpToHome is waiting. Otherwise the
                    // broadcast is ignored, since the jump either already happened or has not been
                    // requested yet.
                    if (activity.mIsWaitToJump) {
                        activity.jumpToHome();
                    }
                    break;
                case ACTION_FREEZE_ACCOUNT:
                    activity = mWeakReference.get();
                    if (activity == null) {
                        return;
                    }
                    // The timeout is cancelled before the freeze dialog shows, so the dialog's
                    // callback alone decides when the screen moves on.
                    activity.doHandlerCancel();
                    CharSequence title = "";
                    CharSequence content = "";
                    String yesString = "";
                    String noString = "";
                    // The empty-string defaults apply only when there are no extras. When extras
                    // exist but a key is missing, the Bundle getters return null for that field.
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        title = bundle.getCharSequence("title");
                        content = bundle.getCharSequence("message");
                        yesString = bundle.getString("positiveText");
                        noString = bundle.getString("negativeText");
                    }
                    activity.showFreezeDialog(title, content, yesString, noString);
                    break;
                case ACTION_PASSPORT_LOGIN_SUCCESS:
                    activity = mWeakReference.get();
                    if (activity == null) {
                        return;
                    }
                    // Passport success only cancels the timeout. It neither jumps nor clears
                    // mIsWaitToJump, so a later success or need-login broadcast still triggers the
                    // jump.
                    activity.doHandlerCancel();
                    break;
                case ACTION_LOGIN_FAILED:
                    activity = mWeakReference.get();
                    if (activity == null) {
                        return;
                    }
                    // A failed login cancels the wait and shows the error dialog, whose buttons
                    // exit the app.
                    activity.doHandlerCancel();
                    activity.showErrorDialog();
                    break;
            }
        }
    }
}
