/*
 * Installs one named plugin through AgilePluginManager, or outside plugin mode starts its
 * Application class directly by reflection. run() chooses the route. In preload mode it first
 * requests an update under an 8 s main-thread timeout and installs when the update resolves or the
 * timeout fires; otherwise it installs at once. runPlugin is the single install entry point,
 * guarded by mStartInstall. PluginInitListener allows one retry, and PluginUpdateListener records
 * update outcomes. Subclasses hook in through initPlugin and the onPlugin* methods, and each stage
 * reports to the plugin monitor.
 */
package com.alibaba.cloudgame.cgplugin.base;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.cloudgame.cgplugin.CGPluginManager;
import com.alibaba.cloudgame.cgplugin.utils.LogUtil;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.IPluginInitListener;
import com.calbetra.agileplugin.entity.InstallResult;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.update.IPluginUpdateListener;

import java.lang.reflect.Method;

public class XBasePlugin {
    private static final String TAG = "CGPlugin.Base";
    private String mPluginName;
    private String mPluginFileName;
    private String mApplicationName;
    /**
     * 1-based install attempt number, sent with every install event. MAX_RETRY_COUNT caps total
     * attempts at two.
     */
    private int mCurrentCount = 1;
    /**
     * 1-based update attempt number. It advances only after a reported update failure.
     */
    private int mCurrentUpdateCount = 1;
    /**
     * Set only in preload mode, and cleared by the timeout. While true, an update result triggers
     * the install.
     */
    private boolean mNeedInstallAfterUpdate;
    /**
     * Set by any update outcome with a non-zero action. The timeout reads it to decide whether to
     * install on its own.
     */
    private boolean mUpdated;
    /**
     * Start time of the latest install attempt. Update events reuse it as their start time.
     */
    private long mStartTime;
    private boolean mStartInstall;
    private final static int MAX_RETRY_COUNT = 2;
    private long mStartUpdateTime;

    public XBasePlugin(String pluginName, String pluginFileName, String applicationName) {
        mPluginName = pluginName;
        mPluginFileName = pluginFileName;
        mApplicationName = applicationName;
    }

    /**
     * Both mode flags are public and non-final. Overriding them in a subclass changes which branch
     * run() takes.
     */
    public boolean isAgilePluginMode() {
        return true;
    }

    public boolean isPreloadMode() {
        return false;
    }

    public String getPluginName() {
        return mPluginName;
    }

    public String getPluginFileName() {
        return mPluginFileName;
    }

    /**
     * Called only on the non-plugin route, after initApplication. It is empty here.
     */
    protected void initPlugin() {

    }

    public void run() {
        if (CGPluginManager.instance().isPluginMode() && isAgilePluginMode()) {
            if (isPreloadMode()) {
                LogUtil.d(TAG, "first update " + mPluginName + " looper=" + Looper.myLooper());
                // The runnable is posted to the main looper, so the timeout runs on the main
                // thread whichever thread called run().
                new Handler(Looper.getMainLooper()).postDelayed(mUpdateTimeoutRunnable, 8 * 1000);//8s timeout
                mNeedInstallAfterUpdate = true;
                // Auto update is switched off and the listener registered before updatePlugin, so
                // this explicit update reports to PluginUpdateListener.
                AgilePluginManager.instance().disableAutoUpdatePlugin(mPluginName);
                AgilePluginManager.instance().addPluginUpdateListener(mPluginName, new PluginUpdateListener(mPluginName));
                AgilePluginManager.instance().updatePlugin(mPluginName);
            } else {
                runPlugin();
            }

        } else {
            LogUtil.d(TAG, "runInternal1");
            // The Application class is loaded from the host context's class loader. initPlugin
            // runs whether or not this succeeds.
            initApplication(CGPluginManager.instance().getContext(), mApplicationName);
            initPlugin();
        }
    }

    /**
     * If an update callback already set mUpdated, a late firing does nothing. Otherwise it clears
     * mNeedInstallAfterUpdate, so a later update result cannot start the install again, and then
     * it installs.
     */
    Runnable mUpdateTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mUpdated) {
                LogUtil.d(TAG, "runPlugin when update time out " + mPluginName);
                mNeedInstallAfterUpdate = false;
                runPlugin();
            }
        }
    };

    private void runPlugin() {
        LogUtil.d(TAG, "XBasePlugin runPlugin pluginName=" + mPluginName + " mStartInstall=" + mStartInstall);
        // Guard against a second install call. The timeout and the update listeners can both reach
        // here; a failed install clears the flag so that a retry can run.
        if (mStartInstall) {
            return;
        }
        mStartInstall = true;
        mStartTime = System.currentTimeMillis();
        // Each attempt registers a fresh PluginInitListener and PluginUpdateListener. The start
        // event carries the attempt number.
        AgilePluginManager.instance().install(mPluginName, new PluginInitListener(), new PluginUpdateListener(mPluginName));
        CGPluginManager.instance().getPluginMonitor().sendPluginStartEvent(mPluginName, mCurrentCount);
    }

    private class PluginInitListener implements IPluginInitListener {

        @Override
        public void onInitSuccess(InstallResult installResult) {
            // The subclass hook runs before the proxy records the plugin as installed.
            onPluginInstallSuccess(installResult);
            CGPluginInstallProxy.getInstance().addInstalledPlugin(mPluginName);
            CGPluginManager.instance().getPluginMonitor().sendPluginInstallSuccessEvent(mPluginName, mCurrentCount, mStartTime);
            mStartUpdateTime = System.currentTimeMillis() + 100;
        }

        @Override
        public void onInitFailure(InstallResult installResult) {
            try {
                // This listener is unregistered and the guard cleared before any retry, because
                // runPlugin registers a new listener. A null result returns without a retry and
                // without the fail hook.
                AgilePluginManager.instance().removePluginInitListener(getPluginName(), this);
                mStartInstall = false;
                if (installResult == null) {
                    return;
                }
                String exception = "";
                if (installResult.getException() != null) {
                    exception = Log.getStackTraceString(installResult.getException());
                    if (TextUtils.isEmpty(exception) && installResult.getException().getCause() != null) {
                        exception = installResult.getException().getCause().getMessage();
                    }
                }
                // The reported text is the time info, a ";", and then the stack trace, or the
                // cause's message when the trace string is empty.
                exception = installResult.getTimeInfo() + ";" + exception;

                CGPluginManager.instance().getPluginMonitor().sendPluginInstallFailedEvent(mPluginName, mCurrentCount, mStartTime, String.valueOf(
                        installResult.getErrorCode()), exception);
                mStartUpdateTime = System.currentTimeMillis() + 15 * 1000;
                // Example: the first failure has mCurrentCount 1, so it becomes 2 and the install
                // is retried. On the second failure 2 ≥ 2, so onPluginInstallFail runs instead.
                if (mCurrentCount >= MAX_RETRY_COUNT) {
                    onPluginInstallFail(installResult);
                    return;
                }

                mCurrentCount++;
                LogUtil.tloge(TAG, "retry mCurrentCount=" + mCurrentCount);
                runPlugin();
            } catch (Exception e) {
                // Exceptions are only logged. A throw here ends the retry chain without calling
                // onPluginInstallFail.
                LogUtil.printExcepton(e);
            }
        }

        @Override
        public void onInitSuspend(InstallResult installResult) {
            // A suspension is reported as an install failure with a prefixed code. It neither
            // retries nor clears mStartInstall.
            CGPluginManager.instance().getPluginMonitor().sendPluginInstallFailedEvent(mPluginName, mCurrentCount, mStartTime, "onInitSuspend:" + installResult
                    .getErrorCode(), "");
        }
    }

    protected void onPluginInstallSuccess(InstallResult installResult) {
        if (installResult != null) {
            LogUtil.e(TAG, "onInstallSuccess " + mPluginName);
        }
    }

    protected void onPluginInstallFail(InstallResult installResult) {
        if (installResult != null) {
            LogUtil.e(TAG, "onInstallFail " + mPluginName);
        }
    }

    protected void onPluginUpdateSuccess(UpdateResult updateResult) {
        if (updateResult != null) {
            LogUtil.d(TAG, "onPluginUpdateSuccess " + mPluginName);
        }
    }

    protected void onPluginUpdateFail(UpdateResult updateResult) {
        if (updateResult != null) {
            LogUtil.e(TAG, "onPluginUpdateFail " + mPluginName);
        }
    }

    private class PluginUpdateListener implements IPluginUpdateListener {
        /**
         * Hides the outer mPluginName. Both places that create this listener pass the outer
         * plugin's name.
         */
        private String mPluginName;

        PluginUpdateListener(String pluginName) {
            mPluginName = pluginName;
        }

        @Override
        public void onSuccess(UpdateResult updateResult) {
            LogUtil.d(TAG, "update onSuccess  mPluginName=" + mPluginName + " upgradeType=" + updateResult.upgradeType + " action=" + updateResult.updateAction);
            CGPluginInstallProxy.getInstance().addUpdatedPlugin(mPluginName, updateResult.upgradeType, updateResult.updateNote);
            // Every outcome is recorded with the proxy first. A non-positive action then returns
            // without setting mUpdated, so in preload mode the timeout still installs.
            if (updateResult.updateAction <= 0) {
                return;
            }
            LogUtil.tloge(TAG, "update success " + updateResult.pluginName);
            onPluginUpdateSuccess(updateResult);
            mUpdated = true;
            // True only in preload mode before the timeout fired. After that the flag is false and
            // no second install starts here.
            if (mNeedInstallAfterUpdate) {
                AgilePluginManager.instance().getPlugin(mPluginName).initPluginVersion();
                runPlugin();
            }
            CGPluginManager.instance().getPluginMonitor().sendPluginUpdateSuccessEvent(mPluginName, mCurrentUpdateCount, mStartTime, updateResult
                    .toVersionCode);
        }

        @Override
        public void onFailure(UpdateResult updateResult) {
            LogUtil.tloge(TAG, "update onFail " + mPluginName);
            CGPluginInstallProxy.getInstance().addUpdatedPlugin(mPluginName, -1, "");
            // An action of 0 leaves mUpdated false, so the pending timeout remains the install
            // trigger.
            if (updateResult.updateAction == 0) {
                return;
            }

            onPluginUpdateFail(updateResult);
            mUpdated = true;
            // A failed update still installs the existing plugin in preload mode.
            if (mNeedInstallAfterUpdate) {
                runPlugin();
            }

            String exception = "";
            if (updateResult.exception != null) {
                exception = Log.getStackTraceString(updateResult.exception);
                if (TextUtils.isEmpty(exception) && updateResult.exception.getCause() != null) {
                    exception = updateResult.exception.getCause().getMessage();
                }
            }
            CGPluginManager.instance().getPluginMonitor().sendPluginUpdateFailedEvent(mPluginName, mCurrentUpdateCount, mStartTime, String
                    .valueOf(updateResult.errorCode), exception);
            // Advanced after reporting, so the event carries the number of the attempt that
            // failed.
            mCurrentUpdateCount++;
        }
    }

    /**
     * Returns false if the class cannot be loaded or created through its no-arg constructor, or if
     * either reflective call throws.
     */
    public static boolean initApplication(Context context, String inAppCLass) {
        LogUtil.tloge(TAG, "XPlugin initApplication " + inAppCLass);
        Application app = null;
        try {
            app = (Application) context.getClassLoader().loadClass(inAppCLass).newInstance();
        } catch (Exception e) {
            LogUtil.e(TAG, "can not load application class, e=" + e);
            return false;
        }

        try {
            // attachBaseContext is protected on ContextWrapper, so it is reached by reflection. It
            // runs before onCreate so the Application has a base context when it is created.
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(app, context);

            // Looked up on Application, but invoke dispatches virtually, so the loaded subclass's
            // own onCreate override runs.
            Method create = Application.class.getDeclaredMethod("onCreate");
            create.setAccessible(true);
            create.invoke(app);
        } catch (Exception e) {
            LogUtil.e(TAG, inAppCLass + "init application error: " + Log.getStackTraceString(e));
            return false;
        }

        return true;
    }
}
