/*
 * Shuts the app down from inside. finishService stops each running service whose pid matches the
 * current process. finishProcess kills the app's other listed processes and then the current one,
 * so it does not return normally once the self-kill succeeds. Both methods get an ActivityManager
 * from the application context held by ContextUtil, and both print and swallow any exception.
 */
package com.quatero.cloudgame.framework.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.LogUtil;

import java.util.List;

public class ExitAppUtil {

    private static final String TAG = ExitAppUtil.class.getSimpleName();

    public static void finishService(Activity activity) {

        try {
            ActivityManager am = (ActivityManager) ContextUtil.getContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // Integer.MAX_VALUE asks for every running service. The pid filter below keeps
                // only the services hosted in this process.
                List<ActivityManager.RunningServiceInfo> runServices = am.getRunningServices(Integer.MAX_VALUE);
                for (int i = 0; i < runServices.size(); i++) {
                    if (runServices.get(i).pid == android.os.Process.myPid()) {
                        Intent intent = new Intent();
                        intent.setComponent(runServices.get(i).service);
                        LogUtil.logd(TAG,"exitAPP, service="+runServices.get(i).service.getClassName());
                        // The stop request goes through the Activity that was passed in, so that
                        // Activity must not be null whenever a matching service is found.
                        activity.stopService(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void finishProcess() {

        try {
            ActivityManager am = (ActivityManager) ContextUtil.getContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> runProcess = am.getRunningAppProcesses();
                for (int i = 0; i < runProcess.size(); i++) {
                    // The current pid is skipped here, so the loop reaches its end before this
                    // process is killed.
                    if (runProcess.get(i).pid != android.os.Process.myPid()) {
                        android.os.Process.killProcess(runProcess.get(i).pid);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept in its own try block so the self-kill still runs even if listing or killing the
        // other processes failed.
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e){
            e.printStackTrace();
        }

    }

}
