/*
 * Shows and cancels custom-styled toasts from any thread. showToast wraps the request in a
 * ToastRunnable and moves it to the main thread, through runOnUiThread for a live Activity or a
 * Handler on the context's main looper otherwise. The runnable builds a white, centered, two-line
 * TextView on a rounded translucent black background and stores the toast in the shared mToast
 * field. The no-argument cancelToast later cancels that stored toast on the main thread.
 */
package com.quatero.cloudgame.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class CGToastUtil {
    /**
     * Latest toast created by ToastRunnable on the main thread, read by cancelToast(); it is
     * replaced on every show.
     */
    private static Toast mToast;

    /**
     * Null-tolerant show for a toast the caller built; unlike showToast it does not switch
     * threads.
     */
    public static void show(Toast toast) {
        if (toast != null) {
            toast.show();
        }
    }

    public static void showToast(final Context context, final CharSequence text, final int duration) {
        if (context == null) {
            return;
        }
        final Runnable runnable = new ToastRunnable(context, text, duration);

        // A finishing Activity drops the toast outright. run() checks isFinishing again because
        // the activity can begin finishing before the queued runnable executes.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(runnable);
            }
        } else {
            // Non-activity contexts post to a Handler on the main looper, so the toast is created
            // on the UI thread even when this is called from a background thread.
            new Handler(context.getMainLooper()).post(runnable);
        }
    }

    /**
     * Uses Toast.LENGTH_SHORT as the duration.
     */
    public static void showToast(Context context, final CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Captures context, text and duration so the toast can be built and shown later when the
     * runnable executes on the main thread.
     */
    private static class ToastRunnable implements Runnable {

        private final Context context;
        private final CharSequence text;
        private final int duration;

        public ToastRunnable(Context c, CharSequence t, int d) {
            context = c;
            text = t;
            duration = d;
        }

        @Override
        public void run() {
            try {
                if (context == null) {
                    return;
                }

                if (context instanceof Activity) {
                    if (((Activity)context).isFinishing()) {
                        return;
                    }
                }

                // Each run replaces mToast, so cancelToast() reaches only the newest toast;
                // earlier ones stay until their duration ends.
                mToast = createToast(context, text);
                if (mToast != null) {
                    mToast.setDuration(duration);
                    mToast.show();
                }
            } catch (Exception e) {
                // when activity and window manager is invalid
                e.printStackTrace();
            }
        }

        /**
         * The toast and its TextView are created with the application context rather than the
         * passed one, while dp conversions below still use the passed context.
         */
        private Toast createToast(Context context, CharSequence text) {
            final Context appContext = context.getApplicationContext();
            Toast toast = new Toast(appContext);
            TextView toastTextView = new TextView(appContext);
            toastTextView.setText(text);
            toastTextView.setTextColor(Color.WHITE);
            // Text is limited to two lines, with an ellipsis at the end of anything longer.
            toastTextView.setMaxLines(2);
            toastTextView.setEllipsize(TextUtils.TruncateAt.END);
            toastTextView.setGravity(Gravity.CENTER);
            toastTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Toast中设置背景，而不是设置View，能够实现与Toast融为一体的效果
            toastTextView.setBackground(createBackground(appContext));
            toastTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 20dp horizontal and 9dp vertical padding, converted to pixels through
            // DisplayUtils.dip2px.
            toastTextView.setPadding(
                    DisplayUtils.dip2px(context, 20),
                    DisplayUtils.dip2px(context, 9),
                    DisplayUtils.dip2px(context, 20),
                    DisplayUtils.dip2px(context, 9)
            );
            // Short messages still render at least 150dp wide, and long ones wrap within 275dp
            // before the two-line limit ellipsizes them.
            toastTextView.setMinWidth(DisplayUtils.dip2px(context, 150));
            toastTextView.setMaxWidth(DisplayUtils.dip2px(context, 275));
            toast.setView(toastTextView);
            //由于Toast的位置问题，可以使用setGravity方法来设置Toast显示的位置。如setGravity(Gravity.TOP, 0, 0);
            toast.setGravity(Gravity.CENTER, 0, 0);
            return toast;
        }

        /**
         * 创建一个圆角矩形的背景
         */
        private Drawable createBackground(Context context) {
            float radius = DisplayUtils.dip2px(context, 29);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(radius);
            // Alpha is (int)(0.8 * 255) = 204, giving black at about 80% opacity behind the white
            // text.
            drawable.setColor(ColorUtils.setAlphaComponent(Color.BLACK, (int) (0.8 * 255)));
            return drawable;
        }
    }

    /**
     * Cancels the given toast on the main thread: directly when already on it, otherwise by
     * posting to a main-looper Handler. A null toast is ignored.
     */
    public static void cancelToast(final Toast toast) {
        if (toast == null) {
            return;
        }

        Looper mainLooper = Looper.getMainLooper();
        // Comparing the main looper's thread with the current thread decides whether a post is
        // needed.
        if (mainLooper.getThread() == Thread.currentThread()) { // UI thread
            toast.cancel();
        } else {
            new Handler(mainLooper).post(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            });
        }
    }

    /**
     * Cancels the toast stored in mToast, using the same thread check as the overload above.
     */
    public static void cancelToast() {
        if (mToast == null) {
            return;
        }
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper.getThread() == Thread.currentThread()) { // UI thread
            mToast.cancel();
        } else {
            // The posted runnable reads mToast when it runs, not when it was posted, so if a newer
            // toast has replaced it in between, the newer one is cancelled.
            new Handler(mainLooper).post(new Runnable() {
                @Override
                public void run() {
                    mToast.cancel();
                }
            });
        }
    }

}
