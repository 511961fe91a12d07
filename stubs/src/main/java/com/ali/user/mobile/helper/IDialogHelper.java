// Stand-in for the ali-user SDK's dialog hooks: the SDK shows its progress, alerts, toasts and
// snackbars through the app's class set with LoginApprearanceExtensions.setDialogHelper.
package com.ali.user.mobile.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public interface IDialogHelper {
    void showProgressDialog(Activity activity, String message, boolean cancelable);

    void showProgressDialog(Activity activity, String message, boolean cancelable,
            DialogInterface.OnCancelListener onCancelListener, boolean cancelableOnTouchOutside);

    void alert(Activity activity, String title, String message, String positive, DialogInterface.OnClickListener onPositive,
            String negative, DialogInterface.OnClickListener onNegative);

    void alert(Activity activity, String title, String message, String positive, DialogInterface.OnClickListener onPositive,
            String negative, DialogInterface.OnClickListener onNegative, boolean cancelableOnTouchOutside, boolean cancelable,
            DialogInterface.OnCancelListener onCancelListener);

    void alert(Activity activity, String title, View customView, String positive, DialogInterface.OnClickListener onPositive,
            String negative, DialogInterface.OnClickListener onNegative, Boolean cancelable,
            DialogInterface.OnCancelListener onCancelListener);

    void toast(Context context, String message, int duration);

    void snackBar(View view, String message, int duration, String operation, View.OnClickListener listener);

    void dismissProgressDialog();

    void dismissAlertDialog();
}
