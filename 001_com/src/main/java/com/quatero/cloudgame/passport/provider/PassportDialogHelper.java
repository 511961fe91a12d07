/*
 * Supplies the alerts, toasts and snackbars that the passport login SDK asks for, drawn with the
 * app's own widgets. Only one alert is tracked, in mDialog. Each alert overload first dismisses
 * the current one, then builds a new one and stores it, but only if the activity is still alive.
 * The short alert overload forwards to the full one with both cancel flags true and no cancel
 * listener. Button callbacks always receive a null DialogInterface, so SDK listeners cannot use
 * that argument.
 */
package com.quatero.cloudgame.passport.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.ali.user.mobile.helper.IDialogHelper;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.widget.CGToastUtil;
import com.quatero.cloudgame.widget.widget.QWNormalDialog;

public class PassportDialogHelper implements IDialogHelper {

    private ProgressDialog mProgressDialog;
    /**
     * The alert last shown: a QWNormalDialog or a platform AlertDialog. Each alert call replaces
     * it.
     */
    private Dialog mDialog;

    @Override
    public void showProgressDialog(Activity activity, String message,
                                   boolean cancelable) {
    }

    @Override
    public void showProgressDialog(Activity activity, String message,
                                   boolean cancelable,
                                   DialogInterface.OnCancelListener onCancelListener,
                                   boolean cancelableOnTouchOutside) {
    }

    @Override
    public void alert(Activity activity, String title, String message,
                      String positive, DialogInterface.OnClickListener onPositive,
                      String negative, DialogInterface.OnClickListener onNegative) {
        TLogUtil.iLog("passport", "alert", "PassportDialogHelper alert, msg=" + message);
        alert(activity, title, message, positive, onPositive, negative,
                onNegative, true, true, null);
    }

    @Override
    public void alert(Activity activity, String title, String message,
                      String positive, DialogInterface.OnClickListener onPositive,
                      String negative, DialogInterface.OnClickListener onNegative,
                      boolean cancelableOnTouchOutside, boolean cancelable,
                      DialogInterface.OnCancelListener onCancelListener) {
        // Dismissing first keeps a new alert from stacking on top of an old one.
        dismissAlertDialog();
        // A null or finishing activity gets no dialog, and none of the callbacks will run.
        if (activity != null && !activity.isFinishing()) {
            QWNormalDialog dialog = new QWNormalDialog(activity);
            dialog.setData(message, "", positive, negative);
            dialog.setOnDialogClickListener(new QWNormalDialog.OnDialogClickListener() {
                @Override
                public void onPositiveClick() {
                    if (onPositive != null) {
                        // -1 and -2 are the values of DialogInterface.BUTTON_POSITIVE and
                        // BUTTON_NEGATIVE, so SDK listeners see the standard button ids.
                        onPositive.onClick(null, -1);
                    }
                    // The SDK callback runs first; the dialog is dismissed only after it returns.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }

                @Override
                public void onNegativeClick() {
                    if (onNegative != null) {
                        onNegative.onClick(null, -2);
                    }
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });
            // Closing through the dialog's close control counts as the negative choice, so
            // onNegative gets -2.
            dialog.setOnCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNegative != null) {
                        onNegative.onClick(null, -2);
                    }
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            dialog.setCancelable(cancelable);
            // Cancelling with the back key, or by an outside touch when that is allowed, reaches
            // only onCancelListener and never onNegative.
            dialog.setOnCancelListener(onCancelListener);
            // Stored before show so that dismissAlertDialog and the button handlers can reach it.
            mDialog = dialog;
            mDialog.show();
        }
    }

    @Override
    public void alert(Activity activity, String title, View customView,
                      String positive, DialogInterface.OnClickListener onPositive,
                      String negative, DialogInterface.OnClickListener onNegative,Boolean cancelable,
                      DialogInterface.OnCancelListener onCancelListener) {
        // Follows the same dismiss-then-check order as the other alert, but wraps customView in a
        // platform AlertDialog.
        dismissAlertDialog();
        if(activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (onPositive != null) {
                        // Here which comes from the platform dialog, so it is already a standard
                        // button id. Only the dialog argument is replaced with null.
                        onPositive.onClick(null, which);
                    }
                }
            });
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onNegative != null) {
                        onNegative.onClick(null, which);
                    }
                }
            });
            builder.setCancelable(cancelable);
            builder.setOnCancelListener(onCancelListener);
            builder.setView(customView);
            mDialog = builder.create();
            mDialog.show();
        }
    }

    @Override
    public void toast(Context context, String message, int duration) {
        TLogUtil.iLog("passport", "toast", "PassportDialogHelper toast msg=" + message);
        CGToastUtil.showToast(context, message, duration);
    }

    @Override
    public void snackBar(View view, String message, int duration,
                         String operation, View.OnClickListener listener) {
        // The action label and its click listener are attached exactly as the SDK passed them.
        Snackbar snackbar = Snackbar.make(view, message, duration).setAction(
                operation, listener);
        snackbar.show();
    }

    @Override
    public void dismissProgressDialog() {
        // Only a dialog that is still showing gets dismissed and cleared. One that is no longer
        // showing keeps its reference.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    @Override
    public void dismissAlertDialog() {
        // The same rule applies here: the reference is cleared only after dismissing an alert that
        // is still showing.
        if (null != mDialog) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }
}
