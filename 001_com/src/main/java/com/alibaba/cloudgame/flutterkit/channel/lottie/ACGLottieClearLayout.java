/*
 * A FrameLayout overlay that hosts ACGLottieClipView animations and feeds all of them the same
 * erase strokes. Each added view is wrapped in a ViewInfo in mLottieList. addNewPath starts a
 * fresh stroke on every tracked view and appendPoint extends it, shifting layout coordinates into
 * each view's frame by subtracting its summed ancestor offsets. Timed removals and redraws are
 * posted to a main-thread Handler, and removeAllViews clears the list and cancels all of those
 * posts together.
 */
package com.alibaba.cloudgame.flutterkit.channel.lottie;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.quatero.cloudgame.widget.DisplayUtils;

import java.util.ArrayList;

public class ACGLottieClearLayout extends FrameLayout implements Handler.Callback {

    private static final String TAG = "ACGLottieClearLayout";

    /**
     * Views are kept in insertion order. An entry leaves the list through its duration timer or
     * through removeAllViews.
     */
    private final ArrayList<ViewInfo> mLottieList = new ArrayList<>();

    private boolean mNeedClearPath;
    private boolean mCanClearPath;
    /**
     * The stroke width in dp from the last addNewPath. appendPoint reuses it when a view has no
     * stroke yet.
     */
    private int mCurPathStrokeWidth;

    /**
     * Only Runnables are posted to this handler. handleMessage simply consumes any Message.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper(), this);

    public ACGLottieClearLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ACGLottieClearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ACGLottieClearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ACGLottieClearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    void init(Context context) {
    }

    public void addLottieView(final ACGLottieClipView lottieView, ViewGroup.LayoutParams lp, int duration, int rotation, Integer pivotX, Integer pivotY) {
        addView(lottieView, lp);
        final ViewInfo info = new ViewInfo(lottieView);
        mLottieList.add(info);

        // duration is in milliseconds; zero or a negative value keeps the view until it is
        // cleared. The remove() check makes the timer do nothing for a view already dropped from
        // the list.
        if (duration > 0) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLottieList.remove(info)) {
                        info.view.cancelAnimation();
                        removeView(info.view);
                    }
                }
            }, duration);
        }

        // Pivot and rotation, in pixels and degrees, are applied only for a non-zero rotation.
        if (rotation != 0) {
            if (pivotX != null) {
                lottieView.setPivotX(pivotX);
            }
            if (pivotY != null) {
                lottieView.setPivotY(pivotY);
            }
            lottieView.setRotation(rotation);
        }
    }

    public void addNewPath(int strokeWidth, int x, int y) {
        mCurPathStrokeWidth = strokeWidth;
        // Views added after this call get no stroke until appendPoint starts one lazily.
        for (ViewInfo info : mLottieList) {
            info.addNewPath(strokeWidth, x, y);
        }
    }

    public void appendPoint(int x, int y) {
        for (final ViewInfo info : mLottieList) {
            info.appendPoint(mCurPathStrokeWidth, x, y);
            // ViewInfo appends without invalidating, so each view's redraw is posted to the main
            // thread, one post per view.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    info.view.invalidate();
                }
            });
        }
    }

    public void setNeedClearPath(boolean clear) {
        // Setting the same value is a no-op. Turning the flag off also resets mCanClearPath.
        if (mNeedClearPath == clear) {
            return;
        }
        mNeedClearPath = clear;
        if (!mNeedClearPath) {
            mCanClearPath = false;
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mLottieList.clear();
        // Removing callbacks cancels pending duration timers and redraws, so none of them touches
        // views that are already gone.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        return true;
    }

    private static class ViewInfo {

        int[] locations;
        ACGLottieClipView view;

        public ViewInfo(ACGLottieClipView view) {
            this.view = view;
        }

        /**
         * The offsets are recomputed at each new stroke, and later points reuse them. Example: a
         * view at left 100, top 50 inside ancestors at 0,0 turns touch (130, 80) into (30, 30).
         */
        void addNewPath(int strokeWidth, int x, int y) {
            if (locations == null) {
                locations = new int[2];
            }
            ACGLottieClearLayout.getTopLeftGlobalPos(locations, view);
            // Only the stroke width is converted from dp here; x and y arrive already in pixels.
            view.addNewPath(DisplayUtils.dip2px(strokeWidth), x-locations[0], y-locations[1]);
        }

        void appendPoint(int strokeWidth, int x, int y) {
            // A view with no stroke yet starts one, because the clip view's appendPoint needs an
            // existing path.
            if (locations == null) {
                addNewPath(strokeWidth, x, y);
                return;
            }

            view.appendPoint(x-locations[0], y-locations[1], false);
        }

        void resetAllPath() {
            view.resetAllPath(false);
        }
    }

    // Sums the left/top offsets of the view and all its ancestor views.
    public static void getTopLeftGlobalPos(int[] location, View v) {
        // The sum includes the view's own offset and stops at the first parent that is not a View,
        // such as the window root. Scroll positions and view transforms are not included.
        location[0] = 0;
        location[1] = 0;

        location[0] += v.getLeft();
        location[1] += v.getTop();

        ViewParent parent = v.getParent();
        while (parent instanceof View) {
            final View parentView = (View) parent;
            location[0] += parentView.getLeft();
            location[1] += parentView.getTop();
            parent = parentView.getParent();
        }

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
