/*
 * Handles Flutter method-channel calls that lay Lottie animations over the top activity's content
 * view and erase parts of them along touch strokes. onMethodCall first resolves the overlay layout
 * in mLottieLayout, finding an existing one or inserting a new one next to the first FlutterView.
 * It then maps the method name to a helper that converts dp arguments to pixels and forwards them
 * to the layout. mLottieLayout is kept across calls, and every helper returns silently while it is
 * null.
 */
package com.alibaba.cloudgame.flutterkit.channel.lottie;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieDrawable;
import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.application.common.ApmManager;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ACGLottieChannel implements MethodChannel.MethodCallHandler {

    private static final String TAG = "ACGLottieChannel";

    /**
     * The overlay being driven. It stays null until prepareLayoutIfNeed finds or creates one, and
     * it stays null when the content view has no FlutterView child.
     */
    private ACGLottieClearLayout mLottieLayout;
    /**
     * A value of -1 means the density has not been read yet. dp2px loads it once from the first
     * top activity and reuses it afterwards.
     */
    private float mDensity = -1;

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        // The layout must be resolved before dispatch, because every helper reads mLottieLayout
        // and does nothing when it is null.
        prepareLayoutIfNeed(methodCall);

        doLottieOperate(mLottieLayout, methodCall, result);
    }

    void doLottieOperate(ACGLottieClearLayout clearLayout, MethodCall methodCall, MethodChannel.Result result) {
        final String method = methodCall.method;
        // State -1 stays for any unknown name and ends in notImplemented below.
        int state = -1;
        switch (method) {
            case "addLottieView":
                state = 0;
                break;
            case "clearAllLottie":
                state = 1;
                break;
            case "clearByTouch":
                state = 2;
                break;
            case "addClearNewPath":
                state = 3;
                break;
            case "appendClearPoint":
                state = 4;
                break;
            case "clear":
                state = 5;
                break;
        }
        switch (state) {
            case 0:
                addLottieView(clearLayout, methodCall, result);
                break;
            case 1:
                clearAllLottie(clearLayout, methodCall, result);
                break;
            case 2:
                clearByTouch(clearLayout, methodCall, result);
                break;
            case 3:
                addClearNewPath(clearLayout, methodCall, result);
                break;
            case 4:
                appendClearPoint(clearLayout, methodCall, result);
                break;
            case 5:
                clear();
                break;
            default:
                result.notImplemented();
                break;
        }
        // Each recognised method replies success(null) even when its helper did nothing because
        // there is no layout. If a helper throws, no reply is sent.
        if (state >= 0) {
            result.success(null);
        }
    }

    void appendClearPoint(ACGLottieClearLayout clearLayout, MethodCall methodCall, MethodChannel.Result result) {
        if (mLottieLayout == null) {
            return;
        }
        // "x" and "y" must be present Integers, because a missing key fails on unboxing to int.
        final int x = (int) methodCall.argument("x");
        final int y = (int) methodCall.argument("y");
        clearLayout.appendPoint(dp2px(x), dp2px(y));
    }

    void addClearNewPath(ACGLottieClearLayout clearLayout, MethodCall methodCall, MethodChannel.Result result) {
        if (mLottieLayout == null) {
            return;
        }
        final int width = (int) methodCall.argument("width");
        final int x = (int) methodCall.argument("x");
        final int y = (int) methodCall.argument("y");
        // The stroke width is passed on in dp. ViewInfo converts it with DisplayUtils.dip2px,
        // while x and y are converted here.
        clearLayout.addNewPath(width, dp2px(x), dp2px(y));
    }

    void clearByTouch(ACGLottieClearLayout clearLayout, MethodCall methodCall, MethodChannel.Result result) {
        if (mLottieLayout == null) {
            return;
        }
        // "clear" must be a non-null Boolean.
        clearLayout.setNeedClearPath((boolean) methodCall.argument("clear"));
    }


    void clearAllLottie(ACGLottieClearLayout clearLayout, MethodCall methodCall, MethodChannel.Result result) {
        if (mLottieLayout == null) {
            return;
        }
        // The layout's removeAllViews override also drops its tracked views and cancels pending
        // timers and redraws.
        clearLayout.removeAllViews();
    }

    void clear() {
        if (mLottieLayout == null) {
            return;
        }
        // This detaches the layout but keeps mLottieLayout set. The next addLottieView rescans
        // content, does not find it, and creates a fresh overlay.
        removeFromParent();
    }

    void addLottieView(ACGLottieClearLayout clearLayout, MethodCall methodCall, MethodChannel.Result result) {
        if (mLottieLayout == null) {
            return;
        }
        final String json = (String) methodCall.argument("json");
        final int x = (int) methodCall.argument("x");
        final int y = (int) methodCall.argument("y");
        final int width = (int) methodCall.argument("width");
        final int height = (int) methodCall.argument("height");
        final int duration = (int) methodCall.argument("duration");

        final int rotation = (int) methodCall.argument("rotation");
        // The pivots are optional. When null, the view keeps its default pivot; the layout applies
        // them only when rotation is non-zero.
        Integer pivotX = (Integer) methodCall.argument("pivotX");
        Integer pivotY = (Integer) methodCall.argument("pivotY");
        if (pivotX != null) {
            pivotX = dp2px(pivotX);
        }
        if (pivotY != null) {
            pivotY = dp2px(pivotY);
        }

        final ACGLottieClipView lottieView = new ACGLottieClipView(clearLayout.getContext());
        if (json != null && json.length() > 0 && (json.charAt(0) == '/' || json.startsWith("file://"))) {
            String jsonUrl;
            if (json.startsWith("file://")) {
                jsonUrl = json.substring(7);
            } else {
                jsonUrl = json;
            }
            try {
                lottieView.setAnimation(new FileInputStream(jsonUrl), null);
            } catch (FileNotFoundException e) {
                // If the file is missing, only the stack trace is printed, and the view is still
                // added and played with no composition.
                e.printStackTrace();
            }
        } else {
            lottieView.setAnimation("flutter_assets/" + json);
        }

        // The animation loops forever. It is removed only by a duration timer, clearAllLottie or
        // clear.
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lottieView.playAnimation();

        // x, y, width and height are dp values, turned into pixel size and margins from the
        // overlay's top-left corner.
        final FrameLayout.LayoutParams lottieLp = new FrameLayout.LayoutParams(dp2px(width), dp2px(height));
        lottieLp.leftMargin = dp2px(x);
        lottieLp.topMargin = dp2px(y);
        clearLayout.addLottieView(lottieView, lottieLp, duration, rotation, pivotX, pivotY);
    }

    void prepareLayoutIfNeed(MethodCall methodCall) {
        // For addLottieView only, the cached layout is checked against the current top activity's
        // content. If no overlay is found there, the cache resets so that a new one is built
        // below.
        if ("addLottieView".equals(methodCall.method)) {
            final FrameLayout content = getTopActivity().findViewById(android.R.id.content);
            boolean find = false;
            ACGLottieClearLayout findLayout = null;
            for (int index = 0, count = content.getChildCount(); index < count; index++) {
                View view = content.getChildAt(index);
                if (view instanceof ACGLottieClearLayout) {
                    find = true;
                    findLayout = (ACGLottieClearLayout) view;
                    break;
                }
            }
            if (!find) {
                mLottieLayout = null;
            } else {
                // When a different overlay is already present, the cached one is emptied and
                // detached before the found one is adopted.
                if (mLottieLayout != findLayout) {
                    removeFromParent();
                    mLottieLayout = findLayout;
                }
            }
        }
        if (mLottieLayout != null) {
            return;
        }
        Activity activity = getTopActivity();
        final FrameLayout content = activity.findViewById(android.R.id.content);
        // Only the first FlutterView child gets an overlay. If there is none, mLottieLayout stays
        // null and the helpers become no-ops.
        for (int index = 0, count = content.getChildCount(); index < count; index++) {
            View view = content.getChildAt(index);
            if (view instanceof FlutterView) {
                mLottieLayout = new ACGLottieClearLayout(activity);
                // -1 is MATCH_PARENT in both dimensions.
                final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
                // Inserting at the FlutterView's index shifts the FlutterView up one slot, so the
                // overlay comes before it in the FrameLayout's drawing order.
                content.addView(mLottieLayout, index, lp);
                break;
            }
        }
    }

    void removeFromParent() {
        if (mLottieLayout == null) {
            return;
        }
        // Emptying the layout first also cancels its pending timers through the removeAllViews
        // override.
        mLottieLayout.removeAllViews();
        final ViewGroup parent = (ViewGroup) mLottieLayout.getParent();
        if (parent != null) {
            parent.removeView(mLottieLayout);
        }
    }

    /**
     * Converts by rounding half up for positive values, for example 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28. Negative values truncate toward zero: -1 gives -2.25, which becomes -2.
     */
    int dp2px(int v) {
        if (mDensity < 0) {
            mDensity = getTopActivity().getResources().getDisplayMetrics().density;
        }
        return (int) ((float) v * mDensity + 0.5f);
    }

    //私有方法
    private Activity getTopActivity() {
        // FlutterBoost's current activity is preferred, with ApmManager as the fallback. Callers
        // use the result without a null check.
        Activity activity = FlutterBoost.instance().currentActivity();
        if (activity == null) {
            activity = ApmManager.getTopActivity();
        }
        return activity;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

}
