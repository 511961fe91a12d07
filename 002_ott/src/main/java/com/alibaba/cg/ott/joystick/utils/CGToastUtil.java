/*
 * Shows short text messages as a system Toast with a custom rounded, dark, centered TextView, and
 * reuses one shared Toast for every showToast call. showToast wraps the text in a ToastRunnable
 * and sends it to the main thread, either through the Activity or through a Handler on the
 * context's main looper. The runnable builds the shared Toast on first use and afterwards only
 * swaps its text and duration. cancelToast hides either a given Toast or the shared one on the
 * main thread. The nested Handler subclass forwards messages to another Handler and logs, rather
 * than throws, exceptions raised while dispatching.
 */
package com.alibaba.cg.ott.joystick.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * Toast工具类。
 */
public class CGToastUtil {
    /**
     * Shared Toast, created lazily by ToastRunnable on the main thread and reused afterwards; it
     * stays null until the first runnable runs, so cancelToast() does nothing before that.
     */
    private static Toast mToast;

    /**
     * 显示Toast对象。
     *
     * @param toast Toast对象实体
     */
    public static void show(Toast toast) {
        // Null is ignored; the toast is shown from the calling thread, with no switch to the main
        // thread.
        if (null != toast) {
            toast.show();
        }
    }

    /**
     * 弹出系统Toast
     *
     * @param context  上下文对象
     * @param text     内容
     * @param duration 显示时长
     */
    public static void showToast(Context context, CharSequence text, int duration) {
        // A null context shows nothing.
        if (null == context) {
            return;
        }

        Runnable toastRunnable = new ToastRunnable(context, text, duration);
        // An Activity runs the runnable on its UI thread, at once if already on it; a finishing
        // Activity shows nothing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (null != activity && !activity.isFinishing()) {
                activity.runOnUiThread(toastRunnable);
            }
        } else {
            // Other contexts, such as the application context, post to their main looper, so the
            // runnable runs later even when called from the main thread.
            new Handler(context.getMainLooper()).post(toastRunnable);
        }
    }

    /**
     * 弹出系统Toast
     */
    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * 关闭Toast
     *
     * @param toast 返回的Toast
     */
    public static void cancelToast(final Toast toast) {
        if (null == toast) {
            return;
        }

        Looper looper = Looper.getMainLooper();
        // On the main thread the cancel happens at once; from any other thread it is posted to the
        // main looper and happens asynchronously.
        if (looper.getThread() == Thread.currentThread()) {
            toast.cancel();
        } else {
            Handler handler = new Handler(looper);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            });
        }
    }

    /**
     * 关闭Toast
     */
    public static void cancelToast() {
        if (null == mToast) {
            return;
        }

        // Same thread rule as the one-argument version; the posted runnable reads mToast when it
        // runs, not when it is posted.
        Looper looper = Looper.getMainLooper();
        if (looper.getThread() == Thread.currentThread()) {
            mToast.cancel();
        } else {
            Handler handler = new Handler(looper);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mToast.cancel();
                }
            });
        }
    }

    private static void printStack() {
        StringBuilder sb = new StringBuilder();
        Map<Thread, StackTraceElement[]> m = Thread.getAllStackTraces();
        if (m != null) {
            StackTraceElement[] stackinfo = m.get(Thread.currentThread());
            if (stackinfo != null) {
                for (StackTraceElement element : stackinfo) {
                    if (element.toString().contains("printStack") || sb.toString().contains("printStack")) {
                        sb.append(element.toString() + "\n");
                    }
                }
                String[] parames = sb.toString().split("\n");
                String item = parames.length > 1 ? parames[1] : "";

                Map<String, String> analysisData = new HashMap<>(16);
                analysisData.put("exception", sb.toString());
            }
        }
    }

    private static boolean isNeedHook() {
        return Build.VERSION.SDK_INT == 25 || Build.VERSION.SDK_INT == 24;
    }

    /**
     * Toast线程
     */
    private static class ToastRunnable implements Runnable {

        /**
         * Arguments captured by showToast and applied only when the runnable runs on the main
         * thread.
         */
        private Context context;
        private CharSequence text;
        private int duration;

        public ToastRunnable(Context context, CharSequence text,
                             int duration) {
            this.context = context;
            this.text = text;
            this.duration = duration;
        }

        @Override
        public void run() {
            // The first run creates the shared Toast; later runs reuse it and replace the text
            // only when its view is a TextView, which createToast always installs, while the
            // duration is reset every time.
            if (mToast == null) {
                mToast = createToast(context, text);
                mToast.setDuration(duration);
            } else {
                View v = mToast.getView();
                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    tv.setText(text);
                }
                mToast.setDuration(duration);
            }
            mToast.show();
        }

        /**
         * 创建Toast
         *
         * @param context 上下文对象
         * @param text    显示内容文本
         * @return 系统Toast
         */
        private Toast createToast(Context context, CharSequence text) {
            // Both the Toast and its TextView are built on the application context, not on the
            // context passed in.
            Toast result = new Toast(context.getApplicationContext());

            TextView tv = new TextView(context.getApplicationContext());
            tv.setText(text);
            tv.setTextColor(Color.WHITE);
            // Long text is cut to two lines and ends with an ellipsis.
            tv.setMaxLines(2);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setBackground(createBackGroud(context.getApplicationContext()));

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Sizes are given in dp and converted by dp2px; at density 2.0 the padding becomes
            // 40px left and right and 18px top and bottom, and the width is limited to 300 to
            // 550px.
            tv.setPadding(dp2px(context, 20), dp2px(context, 9), dp2px(context, 20), dp2px(context, 9));
            tv.setMinWidth(dp2px(context, 150));
            tv.setMaxWidth(dp2px(context, 275));

            tv.setLayoutParams(lp);

            result.setView(tv);
            // Centers the toast on screen with no offset.
            result.setGravity(Gravity.CENTER, 0, 0);

            return result;
        }

        /**
         * 创建Toast弹窗背景
         *
         * @param context 上下文对象
         */
        private Drawable createBackGroud(Context context) {
            // The corner radius comes from 29dp; the int returned by dp2px is widened to float.
            float radii = dp2px(context, 29);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(radii);
            // ARGB color: black with alpha 0xCC, about 80% opaque.
            shape.setColor(0xCC000000);

            return shape;
        }

        /**
         * DP转PX
         */
        int dp2px(Context context, int dp) {
            // applyDimension multiplies dp by the display density, and the cast truncates; for
            // example, 29dp at density 1.5 gives 43.5, returned as 43.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dp, context.getApplicationContext().getResources().getDisplayMetrics());
            return px;
        }
    }

    /**
     * 包装原始Handler，捕获分发消息时的异常
     */

    private static class SafelyHandlerWarpper extends Handler {

        /**
         * Handler whose handleMessage receives each message this wrapper dispatches.
         */
        private Handler originHandler;

        /**
         * Toast异常防护处理
         *
         * @param originHandler 初始Handler
         */
        public SafelyHandlerWarpper(Handler originHandler) {
            this.originHandler = originHandler;
        }

        /**
         * dispatchMessage发生异常
         */
        @Override
        public void dispatchMessage(Message msg) {
            // Handler.dispatchMessage routes to the message callback or to handleMessage; any
            // Exception thrown there is logged under the tag ToastUtil and dropped instead of
            // reaching the looper.
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                Log.e("ToastUtil", "Catch system toast exception:" + e);
            }
        }

        /**
         * 处理handleMessage消息
         *
         * @param msg 需要处理的Message消息对象
         */
        @Override
        public void handleMessage(Message msg) {
            // With a null originHandler the message is ignored.
            if (originHandler != null) {
                originHandler.handleMessage(msg);
            }
        }
    }
}
