/*
 * Shows Lottie animations in a clearable layout placed under the Flutter view of the top activity.
 * The layout can also be cleared by touch. mLottieLayout is the shared state. prepareLayoutIfNeed
 * adopts an existing layout in the content view or inserts a new one. The add and clear entry
 * points post their work to the main thread, while the touch-path methods act at once on the
 * calling thread. All positions and sizes arrive in dp and are scaled to pixels by dp2px, using a
 * density cached on first use.
 */
package com.alibaba.cloudgame.flutterkit.stub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.flutterkit.channel.lottie.ACGLottieClearLayout;
import com.alibaba.cloudgame.flutterkit.channel.lottie.ACGLottieClipView;
import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.application.common.ApmManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ACGLottieStub {
    private static final String TAG = "ACGLottieStub";

    /**
     * -1 means the density has not been read yet, and dp2px fills it on first use.
     */
    private float mDensity = -1;

    private ACGLottieClearLayout mLottieLayout;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread, where view changes must
     * happen.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Unlike the add and clear methods, this runs on the calling thread without posting, and it
     * does nothing until a layout exists.
     */
    void appendClearPoint(final int x, final int y) {
        if (mLottieLayout == null) {
            return;
        }
        mLottieLayout.appendPoint(dp2px(x), dp2px(y));
    }

    void addClearNewPath(final int clearViewId, final int x, final int y) {
        if (mLottieLayout == null) {
            return;
        }
        mLottieLayout.addNewPath(clearViewId, dp2px(x), dp2px(y));
    }

    void clearByTouch(final boolean needClear) {
        if (mLottieLayout == null) {
            return;
        }
        mLottieLayout.setNeedClearPath(needClear);
    }

    void clearAllLottie() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLottieLayout == null) {
                    return;
                }

                mLottieLayout.removeAllViews();
            }
        });
    }

    /**
     * Detaches the whole layout but keeps the reference. The next prepareLayoutIfNeed(true, ...)
     * finds no layout in the content view, drops that reference, and builds a fresh one.
     */
    void clear() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLottieLayout == null) {
                    return;
                }
                removeFromParent();
            }
        });
    }

    void addLottieView(final String _json, final int left, final int top,
                       final int width, final int height,
                       final int clearRadius, final int clearViewId,
                       final int fromId, final int aliasId, final boolean overPlayer) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                prepareLayoutIfNeed(true, overPlayer);

                ACGLottieClipView lottieAnimationView = new ACGLottieClipView(
                        mLottieLayout.getContext());
                String json = _json;
                if (json != null && json.length() > 0 && (json.charAt(0) == '/' || json.startsWith("file://"))) {
                    if (json.startsWith("file://")) {
                        json = json.substring(7);
                    }
                    try {
                        InputStream inputStream = new FileInputStream(json);
                        lottieAnimationView.setAnimation(inputStream, null);
                    } catch (FileNotFoundException e) {
                        // If the file is missing, no animation is set, but the view is still
                        // played and added.
                        e.printStackTrace();
                    }
                } else {
                    lottieAnimationView.setAnimation("flutter_assets/" + json);
                }
                // repeat forever
                lottieAnimationView.setRepeatCount(-1);
                lottieAnimationView.playAnimation();

                // Size, margins, fromId and aliasId are all scaled by dp2px, while clearRadius and
                // clearViewId are passed through unchanged.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        dp2px(width), dp2px(height));
                params.leftMargin = dp2px(left);
                params.topMargin = dp2px(top);
                mLottieLayout.addLottieView(lottieAnimationView, params, clearRadius, clearViewId,
                        dp2px(fromId), dp2px(aliasId));
            }
        });
    }

    /**
     * With allowUsedOld set, the method first syncs mLottieLayout with whatever clear layout the
     * content view already holds. It then builds a new layout only when none is held.
     */
    void prepareLayoutIfNeed(boolean allowUsedOld, boolean overPlayer) {
        if (allowUsedOld) {
            Activity activity = getTopActivity();
            ACGLottieClearLayout target = null;
            boolean found = false;

            FrameLayout contentOuter = activity.findViewById(android.R.id.content);

            for (int index = 0, cnt = contentOuter.getChildCount(); index < cnt; ++index) {
                View child = contentOuter.getChildAt(index);
                if (child instanceof ACGLottieClearLayout) {
                    target = (ACGLottieClearLayout) child;
                    found = true;
                    break;
                }
            }

            if (!found) {
                mLottieLayout = null;
            } else {
                // A different layout in the content view replaces the held one, and the held one
                // is emptied and detached first.
                if (mLottieLayout != target) {
                    removeFromParent();
                    mLottieLayout = target;
                }
            }
        }

        if (mLottieLayout != null) {
            // 已经初始化过了
            return;
        }

        Activity activity = getTopActivity();

        FrameLayout contentOuter = activity.findViewById(android.R.id.content);

        int index = 0, cnt = contentOuter.getChildCount();
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The new layout is inserted at the Flutter splash view's index. FrameLayout draws later
        // children on top, so the layout sits beneath the Flutter content. If no child's class
        // name contains "FlutterSplashView", nothing is inserted and mLottieLayout stays null.
        while (index < cnt) {
            View child = contentOuter.getChildAt(index);
            if (child.getClass().getSimpleName().contains("FlutterSplashView")) {
                mLottieLayout = new ACGLottieClearLayout(activity);
                contentOuter.addView(mLottieLayout, index, params);
                // Unless overPlayer is set, the Flutter texture is made non-opaque so the
                // animations beneath show through it.
                if (child instanceof FrameLayout && !overPlayer) {
                    changeViewOpaque((FrameLayout) child);
                }
                break;
            } else {
                ++index;
            }
        }
    }

    /**
     * Empties the layout and removes it from its parent, but mLottieLayout keeps pointing at the
     * detached instance.
     */
    void removeFromParent() {
        if (mLottieLayout == null) {
            return;
        }

        mLottieLayout.removeAllViews();
        ViewGroup parent = (ViewGroup) mLottieLayout.getParent();
        if (parent != null) {
            parent.removeView(mLottieLayout);
        }
    }

    /**
     * Rounds to the nearest pixel for positive input. For example, with density 2.75, 10 dp gives
     * 27.5 + 0.5 = 28.0, which becomes 28.
     */
    int dp2px(int dp) {
        if (mDensity < 0) {
            mDensity = getTopActivity().getResources().getDisplayMetrics().density;
        }
        return (int) (dp * mDensity + 0.5f);
    }

    private Activity getTopActivity() {
        // FlutterBoost's current activity is preferred, and ApmManager's top activity is the
        // fallback when that is null.
        Activity topAcitivity = FlutterBoost.instance().currentActivity();
        if (topAcitivity == null) {
            topAcitivity = ApmManager.getTopActivity();
        }
        return topAcitivity;
    }

    /**
     * Looks only at the first child's first child. It turns off opacity only when that view's
     * class name contains "FlutterTextureView", which then lets views drawn underneath appear
     * through transparent pixels.
     */
    private void changeViewOpaque(FrameLayout view) {
        if (view.getChildCount() > 0) {
            View child = view.getChildAt(0);
            if (child instanceof FrameLayout) {
                FrameLayout parent = (FrameLayout) child;
                if (parent.getChildCount() > 0) {
                    View grandchild = parent.getChildAt(0);
                    if (!grandchild.getClass().getSimpleName().contains("FlutterSurfaceView") &&
                            grandchild.getClass().getSimpleName().contains("FlutterTextureView")) {
                        ((TextureView) grandchild).setOpaque(false);
                    }
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
