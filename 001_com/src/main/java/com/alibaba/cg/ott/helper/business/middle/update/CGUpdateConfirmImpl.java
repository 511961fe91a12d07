/*
 * Shows the update framework's confirmation dialog on the activity at the top of the stack. If
 * that activity is missing, finishing, a welcome screen or rejected by Config.blackDialogActivity,
 * it instead waits for the next allowed activity to resume and shows the dialog there.
 * alertForConfirm chooses the activity, and showDialog builds the buttons and starts the dialog.
 * The user's choice goes back to the given UserAction as onConfirm or onCancel. A deferred dialog
 * depends on a lifecycle listener registered on the update runtime's Application, and that
 * listener removes itself once it has shown the dialog.
 */
package com.alibaba.cg.ott.helper.business.middle.update;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.widget.DialogUtils;
import com.taobao.update.Config;
import com.taobao.update.activitymanager.ActivityStackManager;
import com.taobao.update.adapter.UIConfirm;
import com.taobao.update.adapter.UserAction;
import com.taobao.update.framework.UpdateRuntime;

public class CGUpdateConfirmImpl implements UIConfirm {
    /**
     * When this field is non-null, each method of this class passes its call to the object through
     * ipc$dispatch and skips its own body. The call carries the method's signature string and an
     * array holding this followed by the arguments.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Returns fallback only when text is null or empty. For example, ("", "b") gives "b" and
     * ("a", "b") gives "a".
     */
    private String getText(String text, String fallback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return TextUtils.isEmpty(text) ? fallback : text;
        }
        return (String) ipChange.ipc$dispatch("getText.(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, text, fallback});
    }

    /**
     * Returns without waiting for the user. The answer arrives later through userAction, and if
     * the dialog is deferred it can come after some other activity has resumed.
     */
    @Override // com.taobao.update.adapter.UIConfirm
    public void alertForConfirm(final String info, final UserAction userAction) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Log.e("CGUpdateConfirmImpl", "alertForConfirm" + UpdateRuntime.getContext());
            Activity peekTopActivity = ActivityStackManager.getInstance().peekTopActivity();
            // Defers when the top activity is null or finishing, or when its lowercased class name
            // contains "welcome": for example "com.x.WelcomeActivity" becomes
            // "com.x.welcomeactivity" and is deferred. It also defers when
            // Config.blackDialogActivity.contains returns true for the class name. A null list
            // blocks nothing.
            if (peekTopActivity == null || peekTopActivity.isFinishing() || peekTopActivity.getClass().getName().toLowerCase().contains("welcome") || (Config.blackDialogActivity != null && Config.blackDialogActivity.contains(peekTopActivity.getClass().getName()))) {
                Log.e("UIConfirmImpl", peekTopActivity == null ? "null" : peekTopActivity.getClass().getName());
                // No suitable activity right now: show the dialog once an allowed activity resumes.
                UpdateRuntime.getContext().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    // This is the listener's own forwarding field. While it is unset, every
                    // callback except onActivityResumed does nothing.
                    public static transient volatile IpChange $ipChange;

                    @Override // android.app.Application.ActivityLifecycleCallbacks
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            return;
                        }
                        ipChange.ipc$dispatch("onActivitySaveInstanceState.(Landroid/app/Activity;Landroid/os/Bundle;)V", new Object[]{this, activity, bundle});
                    }

                    @Override // android.app.Application.ActivityLifecycleCallbacks
                    public void onActivityStopped(Activity activity) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            return;
                        }
                        ipChange.ipc$dispatch("onActivityStopped.(Landroid/app/Activity;)V", new Object[]{this, activity});
                    }

                    @Override // android.app.Application.ActivityLifecycleCallbacks
                    public void onActivityStarted(Activity activity) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            return;
                        }
                        ipChange.ipc$dispatch("onActivityStarted.(Landroid/app/Activity;)V", new Object[]{this, activity});
                    }

                    @Override // android.app.Application.ActivityLifecycleCallbacks
                    public void onActivityResumed(Activity activity) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            Log.e("UIConfirmImpl", "alertForConfirm " + activity.getComponentName().getClassName() + "onresume!");
                            // Only the blacklist is checked at resume, not the finishing or
                            // "welcome" rules. A listed activity leaves the listener registered,
                            // so the next activity that resumes is tried instead.
                            if (Config.blackDialogActivity == null || !Config.blackDialogActivity.contains(activity.getClass().getName())) {
                                // The listener is unregistered before the dialog is shown, so
                                // later resumes cannot open a second dialog for the same request.
                                UpdateRuntime.getContext().unregisterActivityLifecycleCallbacks(this);
                                // The call is qualified with the outer instance because this now
                                // refers to the anonymous listener.
                                CGUpdateConfirmImpl.this.showDialog(activity, info, userAction);
                                return;
                            }
                            return;
                        }
                        ipChange.ipc$dispatch("onActivityResumed.(Landroid/app/Activity;)V", new Object[]{this, activity});
                    }

                    @Override // android.app.Application.ActivityLifecycleCallbacks
                    public void onActivityPaused(Activity activity) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            return;
                        }
                        ipChange.ipc$dispatch("onActivityPaused.(Landroid/app/Activity;)V", new Object[]{this, activity});
                    }

                    @Override // android.app.Application.ActivityLifecycleCallbacks
                    public void onActivityDestroyed(Activity activity) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            return;
                        }
                        ipChange.ipc$dispatch("onActivityDestroyed.(Landroid/app/Activity;)V", new Object[]{this, activity});
                    }

                    @Override // android.app.Application.ActivityLifecycleCallbacks
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            return;
                        }
                        ipChange.ipc$dispatch("onActivityCreated.(Landroid/app/Activity;Landroid/os/Bundle;)V", new Object[]{this, activity, bundle});
                    }
                });
                // Nothing is shown yet, and userAction hears nothing until an allowed activity
                // resumes.
                return;
            }
            // The top activity is usable, so the dialog opens on it right away.
            showDialog(peekTopActivity, info, userAction);
            return;
        }
        ipChange.ipc$dispatch("alertForConfirm.(Ljava/lang/String;Lcom/taobao/update/adapter/UserAction;)V", new Object[]{this, info, userAction});
    }

    /**
     * Failures while building or showing the dialog are printed. In that case the UserAction
     * gets onCancel.
     */
    private void showDialog(Activity activity, String info, final UserAction userAction) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                // Newlines are removed, so "a\nb" is shown as "ab". Null or empty info is passed
                // on unchanged.
                if (!TextUtils.isEmpty(info)) {
                    info = info.replace("\n", "");
                }
                String positiveButtonText = null;
                String negativeButtonText = null;
                // Without a userAction both button texts stay null. Otherwise, an empty confirm or
                // cancel text from the UserAction is replaced by the fixed default label for that
                // button.
                if (userAction != null) {
                    String confirmText = userAction.getConfirmText();
                    if (TextUtils.isEmpty(confirmText)) {
                        confirmText = "立即更新";
                    }
                    String cancelText = userAction.getCancelText();
                    if (TextUtils.isEmpty(cancelText)) {
                        cancelText = "暂不更新";
                    }
                    positiveButtonText = confirmText;
                    negativeButtonText = cancelText;
                }
                // The first Runnable reports onConfirm, while the second and third both report
                // onCancel, so either of those paths counts as declining. Each Runnable checks
                // userAction for null on its own before calling it.
                DialogUtils.showNormalDialog(info, "", positiveButtonText, negativeButtonText, activity, new Runnable() {
                    public static transient volatile IpChange $ipChange;

                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            UserAction currentAction = userAction;
                            if (currentAction != null) {
                                currentAction.onConfirm();
                                return;
                            }
                            return;
                        }
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    }
                }, new Runnable() {
                    public static transient volatile IpChange $ipChange;

                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            UserAction currentAction = userAction;
                            if (currentAction != null) {
                                currentAction.onCancel();
                                return;
                            }
                            return;
                        }
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    }
                }, new Runnable() {
                    public static transient volatile IpChange $ipChange;

                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            UserAction currentAction = userAction;
                            if (currentAction != null) {
                                currentAction.onCancel();
                                return;
                            }
                            return;
                        }
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    }
                });
            } catch (Throwable th) {
                // Catching Throwable covers Errors as well as Exceptions. After the trace is
                // printed, onCancel reports a failed dialog to the caller as a decline.
                th.printStackTrace();
                if (userAction != null) {
                    userAction.onCancel();
                }
            }
        } else {
            ipChange.ipc$dispatch("showDialog.(Landroid/app/Activity;Ljava/lang/String;Lcom/taobao/update/adapter/UserAction;)V", new Object[]{this, activity, info, userAction});
        }
    }
}
