/*
 * Builds, wires and shows centered QWNormalDialog prompts, and every method follows the same
 * sequence. Each one creates the dialog, blocks dismissal by outside touch, fills in the title,
 * message and two button labels, attaches listeners, then centers the window and shows it, or runs
 * onError if the dialog has no window. Button clicks run the matching Runnable and then dismiss
 * the dialog, while the close control and cancellation run the cancel Runnable. Declining the
 * privacy prompt opens the second confirmation, whose positive button rebuilds the privacy prompt
 * with the same callbacks, so the user moves between the two until agreeing or cancelling.
 */
package com.quatero.cloudgame.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calbetra.agileplugin.redirect.Resources;
import com.quatero.cloudgame.framework.R;
import com.quatero.cloudgame.framework.utils.CGConstants;
import com.quatero.cloudgame.widget.span.BootUrlSpan;
import com.quatero.cloudgame.widget.widget.QWNormalDialog;

/**
 * 工具类 - 弹出框
 */
public class DialogUtils {

    /**
     * 通用弹窗
     */
    public static void showNormalDialog(CharSequence title, CharSequence message, String positiveButtonText, String negativeButtonText,
                                        @NonNull final Activity activity,
                                        @NonNull final Runnable next,
                                        @NonNull final Runnable cancel,
                                        @NonNull final Runnable onError) {
        // A new dialog is built on every call and nothing is kept, so each call shows its own
        // independent dialog.
        final QWNormalDialog dialog = new QWNormalDialog(activity);
        // Taps outside the window are ignored, but any cancellation that does happen still reaches
        // the OnCancelListener below, which runs cancel.
        dialog.setCanceledOnTouchOutside(false);
        // TextUtils.isEmpty treats null and "" alike, so a null title, message or label is passed
        // on as an empty string, never as null.
        dialog.setData(TextUtils.isEmpty(title) ? "" : title,
                TextUtils.isEmpty(message) ? "" : message,
                TextUtils.isEmpty(positiveButtonText) ? "" : positiveButtonText,
                TextUtils.isEmpty(negativeButtonText) ? "" : negativeButtonText);
        dialog.setOnDialogClickListener(new QWNormalDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick() {
                // The callback runs while the dialog is still showing. The dismiss that follows
                // does not fire the OnCancelListener, which Android calls only on cancel, so
                // cancel is not also run.
                next.run();
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                cancel.run();
                dialog.dismiss();
            }
        });
        // The close control runs cancel but does not call dismiss here, unlike the two button
        // handlers.
        dialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel.run();
            }
        });
        // Fires when the dialog is cancelled rather than dismissed, for example by the back key on
        // a cancelable dialog, so every exit except the positive button ends in cancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancel.run();
            }
        });
        // Positioning needs the window. If there is none, the dialog is never shown and onError
        // runs instead, so exactly one of show or onError happens.
        final Window window = dialog.getWindow();
        if (window != null) {
            final WindowManager.LayoutParams params = window.getAttributes();
            // Centers the dialog on screen whatever gravity the window had before.
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            dialog.show();
        } else {
            onError.run();
        }
    }

    /**
     * 权限说明弹窗
     *
     * @param activity 打开弹窗的界面
     * @param next     确定操作
     * @param onCancel 不同意
     * @param onError  发生系统异常的操作
     */
    public static void showPermissionDialog(final @NonNull Activity activity,
                                            final @NonNull Runnable next,
                                            final @NonNull Runnable onCancel,
                                            final @NonNull Runnable onError) {
        final QWNormalDialog dialog = new QWNormalDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        // The texts come from fixed string resources, so unlike showNormalDialog there are no
        // caller-supplied labels to replace when empty.
        dialog.setData(Resources.getString(activity.getResources(),R.string.qw_dialog_permission_title),
                Resources.getString(activity.getResources(),R.string.qw_dialog_permission_storage_message),
                Resources.getString(activity.getResources(),R.string.qw_dialog_permission_agree_open),
                Resources.getString(activity.getResources(),R.string.qw_dialog_permission_give_up));
        dialog.setOnDialogClickListener(new QWNormalDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick() {
                next.run();
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                onCancel.run();
                dialog.dismiss();
            }
        });

        // No close listener is registered in this method, so the negative button and cancellation
        // are the only paths to onCancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                onCancel.run();
            }
        });

        final Window window = dialog.getWindow();
        if (window != null) {
            final WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            dialog.show();
        } else {
            onError.run();
        }
    }


    /**
     * 隐私政策
     *
     * @param context 打开弹窗的界面
     * @param next    同意操作
     * @param cancel  取消操作
     * @param onError 发生系统异常的操作
     */
    public static void showPrivacyDialog(final @NonNull Activity context,
                                         final @NonNull Runnable next,
                                         final @NonNull Runnable cancel,
                                         final @NonNull Runnable onError) {
        final QWNormalDialog dialog = new QWNormalDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        // The message is the SpannableString from getPrivacyContext rather than a plain resource
        // string, so it keeps its link styling.
        dialog.setData(
                Resources.getString(context.getResources(),R.string.qw_dialog_privacy_title),
                getPrivacyContext(context),
                Resources.getString(context.getResources(),R.string.qw_dialog_privacy_agree),
                Resources.getString(context.getResources(),R.string.qw_dialog_privacy_disagree));
        // A ClickableSpan receives taps only when its TextView uses LinkMovementMethod, and this
        // applies that method to the message text.
        dialog.setMessageTextMovementMethod(LinkMovementMethod.getInstance());
        //设置点击事件
        dialog.setOnDialogClickListener(new QWNormalDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick() {
                next.run();
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                // Declining opens the second confirmation. Its positive action reopens this
                // privacy dialog with the original next, cancel and onError, while its negative,
                // close and cancel paths run cancel directly.
                showSecondConfirmDialog(context, new Runnable() {
                    @Override
                    public void run() {
                        // Each reopening builds a brand-new privacy dialog from a click handler,
                        // so the decline-and-return loop can repeat any number of times.
                        showPrivacyDialog(context, next, cancel, onError);
                    }
                }, cancel, onError);
                // This dialog is dismissed only after the confirmation has been shown, and the
                // dismiss does not fire this dialog's cancel listener, so cancel is not run.
                dialog.dismiss();
            }
        });

        dialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel.run();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancel.run();
            }
        });

        final Window window = dialog.getWindow();
        if (window != null) {
            final WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            dialog.show();
        } else {
            onError.run();
        }
    }

    /**
     * 隐私政策文案，其中的协议名称带链接
     *
     * @param activity Activity
     */
    private static SpannableString getPrivacyContext(@NonNull final Activity activity) {
        // The whole message text comes from resources, and each link phrase below must appear in
        // it verbatim to be styled.
        String context = activity.getString(R.string.qw_dialog_privacy_context);
        SpannableString spannableString = new SpannableString(context);
        // Each call marks only the first occurrence of its phrase, and a phrase missing from the
        // message is skipped without error.
        setSpanItem(activity, spannableString, context,
                activity.getString(R.string.qw_dialog_privacy_link_agree),
                CGConstants.PROTOCOL_URL);
        setSpanItem(activity, spannableString, context,
                activity.getString(R.string.qw_dialog_privacy_link_privacy),
                CGConstants.PRIVACY_URL);
        setSpanItem(activity, spannableString, context,
                activity.getString(R.string.qw_dialog_privacy_link_children),
                CGConstants.CHILDREN_URL);
        return spannableString;
    }


    private static void setSpanItem(@NonNull final Activity activity,
                                    @NonNull SpannableString spannableString,
                                    @NonNull String context,
                                    String key,
                                    String url){
        // Finds the phrase. For example, with context "Read A and B" and key "A", indexBegin is 5
        // and indexEnd is 6.
        final int indexBegin = context.indexOf(key);
        final int indexEnd = indexBegin + key.length();
        // Rejects a phrase that is not found (indexOf gives -1) and an empty key (indexEnd equals
        // indexBegin), so only a found, non-empty phrase gets spans.
        if(indexBegin >= 0 && indexEnd > indexBegin){
            // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside the span. The
            // URL span and the styling span below cover exactly the same range.
            spannableString.setSpan(new BootUrlSpan(url),
                    indexBegin,
                    indexEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Styles the phrase with the brand color resource, no underline and simulated bold.
            // Being a ClickableSpan, it is also the kind of span LinkMovementMethod dispatches
            // taps to.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // super first applies the default link color and underline, and the next lines
                    // override both.
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(activity, R.color.brandColorLevel0));
                    ds.setUnderlineText(false);
                    ds.setFakeBoldText(true);
                }

                @Override
                public void onClick(View widget) {
                }
            }, indexBegin, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 二次确认弹窗
     *
     * @param context 打开弹窗的界面
     * @param next    确定操作
     * @param onCancel 不同意
     * @param onError  发生系统异常的操作
     */
    public static void showSecondConfirmDialog(final @NonNull Activity context,
                                               final @NonNull Runnable next,
                                               final @NonNull Runnable onCancel,
                                               final @NonNull Runnable onError) {
        final QWNormalDialog dialog = new QWNormalDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        // Uses the same title as the privacy dialog but its own message and button texts.
        dialog.setData(Resources.getString(context.getResources(),R.string.qw_dialog_privacy_title),
                Resources.getString(context.getResources(),R.string.qw_dialog_privacy_context_two),
                Resources.getString(context.getResources(),R.string.qw_dialog_privacy_show_dialog),
                Resources.getString(context.getResources(),R.string.qw_dialog_privacy_quit_app));
        dialog.setOnDialogClickListener(new QWNormalDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick() {
                // In the privacy flow, next is the Runnable that rebuilds the privacy dialog, so
                // this button returns the user there.
                next.run();
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                onCancel.run();
                dialog.dismiss();
            }
        });

        dialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As in the other dialogs, the close control runs onCancel without calling dismiss
                // here.
                onCancel.run();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                onCancel.run();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            final WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            dialog.show();
        } else {
            onError.run();
        }
    }


    /**
     * 三次确认弹窗
     *
     * @param context 打开弹窗的界面
     * @param next    确定操作
     * @param onCancel 不同意
     * @param onError  发生系统异常的操作
     */
    public static void showThirdConfirmDialog(final @NonNull Activity context,
                                              final @NonNull Runnable next,
                                              final @NonNull Runnable onCancel,
                                              final @NonNull Runnable onError) {
        final QWNormalDialog dialog = new QWNormalDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        // Same flow as showSecondConfirmDialog; only the message resource differs, and the two
        // button labels are the same.
        dialog.setData(Resources.getString(context.getResources(),R.string.qw_dialog_privacy_title),
                Resources.getString(context.getResources(),R.string.qw_dialog_privacy_context_three),
                Resources.getString(context.getResources(),R.string.qw_dialog_privacy_show_dialog),
                Resources.getString(context.getResources(),R.string.qw_dialog_privacy_quit_app));
        dialog.setOnDialogClickListener(new QWNormalDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick() {
                next.run();
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                onCancel.run();
                dialog.dismiss();
            }
        });

        dialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancel.run();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                onCancel.run();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            final WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            dialog.show();
        } else {
            onError.run();
        }
    }


    /**
     * 冻结住弹窗
     */

    public static void showFreezeDialog(CharSequence title, CharSequence message, String positiveButtonText, String negativeButtonText,
                                        @NonNull final Activity activity,
                                        @NonNull final Runnable next,
                                        @NonNull final Runnable cancel,
                                        @NonNull final Runnable onError) {
        final QWNormalDialog dialog = new QWNormalDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        // Same flow and empty-text handling as showNormalDialog, including the close listener and
        // the onError fallback.
        dialog.setData(TextUtils.isEmpty(title) ? "" : title,
                TextUtils.isEmpty(message) ? "" : message,
                TextUtils.isEmpty(positiveButtonText) ? "" : positiveButtonText,
                TextUtils.isEmpty(negativeButtonText) ? "" : negativeButtonText);
        dialog.setOnDialogClickListener(new QWNormalDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick() {
                next.run();
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                cancel.run();
                dialog.dismiss();
            }
        });
        dialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel.run();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancel.run();
            }
        });
        final Window window = dialog.getWindow();
        if (window != null) {
            final WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            dialog.show();
        } else {
            onError.run();
        }
    }
}
