/*
 * Turns touches on a panel into mouse events for IRcMouseEventListener and shows a tip image at
 * the last touch point. onTouchEvent tracks pointer count, press time and move count itself and
 * sends one-finger drags as moves. It also passes every event to a GestureDetector, whose
 * single-tap and double-tap callbacks send a move followed by click pairs. Coordinates are divided
 * by widthRate and heightRate before sending. The tip view is added to this view's parent, which
 * must be a FrameLayout, and is kept inside this view's bounds.
 */
package com.alibaba.cg.ott.joystickuikit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.cg.ott.service.protocol.IRcMouseEventListener;

public class RcTouchPanelView extends FrameLayout implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    private long downTime;
    private long upTime;
    private static final String TAG = "RcVirualMouseView";
    /**
     * Divisors from panel pixels to target coordinates; x 300 with widthRate 1.5 is sent as 200.
     */
    public float widthRate = 1.0f;
    public float heightRate = 1.0f;
    private GestureDetector mGestureDetector;//手势识别
    private IRcMouseEventListener mMouseListener;
    /**
     * Number of fingers believed to be down, counted here rather than read from the event. Drags
     * are sent only while it is 1.
     */
    private int point_num = 0;
    private boolean mThreePointDown = false;
    /**
     * Number of MOVE events since the last ACTION_DOWN, used to tell a three-finger tap from a
     * drag.
     */
    private int mTouchRepeat = 0;
    private ImageView mTouchTipView;
    /**
     * Last touch position in this view's coordinates; the tip view is centred on it.
     */
    private Point mousePoint = new Point();
    private int mWidth;
    private int mHeight;

    public RcTouchPanelView(@NonNull Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, this);
    }

    public RcTouchPanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(context, this);
    }

    public RcTouchPanelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * If either rate is zero, both stay unchanged, which keeps the divisions in the gesture
     * methods away from zero.
     */
    public void setRatio(float widthRate, float heightRate) {
        if (0 != widthRate && 0 != heightRate) {
            this.widthRate = widthRate;
            this.heightRate = heightRate;
        }
    }

    /**
     * Creates the tip view only on the first call, so later calls keep the first image. The tip
     * size is 48 dp converted to pixels.
     */
    public void setTouchTipRes(int resId) {
        if (null == mTouchTipView) {
            mTouchTipView = new ImageView(getContext());
            mTouchTipView.setImageResource(resId);
            mTouchTipView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        mHeight = mWidth = dip2px(getContext(), 48);

    }

    /**
     * Rounds to the nearest pixel: 48 dp at density 2.0 gives 96.5, which is truncated to 96.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Clamps the tip's margins so it stays within this view's rectangle in the parent's
     * coordinates.
     */
    private void setBoundaries(FrameLayout.LayoutParams layoutParams) {
        if (layoutParams.leftMargin < getLeft()) {
            layoutParams.leftMargin = getLeft();
        } else if (layoutParams.leftMargin > getRight() - mWidth) {
            layoutParams.leftMargin = getRight() - mWidth;
        }
        if (layoutParams.topMargin < getTop()) {
            layoutParams.topMargin = getTop();
        } else if (layoutParams.topMargin > getBottom() - mHeight) {
            layoutParams.topMargin = getBottom() - mHeight;
        }
    }

    /**
     * The first call adds the tip to the parent with margins centred on mousePoint; later calls
     * move it. With animation, showing fades in over 320 ms, and hiding fades out, then applies
     * the requested visibility when the fade ends. Without animation, any running fade is
     * cancelled and the new state is applied at once.
     */
    private void updateTouchTipViewPos(final int visibility, boolean animation) {
        if (null != mTouchTipView) {
            int leftMargin = 0;
            int topMargin = 0;
            FrameLayout.LayoutParams layoutParams;
            if (null == mTouchTipView.getParent()) {
                layoutParams = new FrameLayout.LayoutParams(mWidth, mHeight);
                leftMargin = mousePoint.x - mWidth / 2 + getLeft();
                topMargin = mousePoint.y - mHeight / 2 + getTop();
                layoutParams.leftMargin = leftMargin;
                layoutParams.topMargin = topMargin;
                setBoundaries(layoutParams);
                // With no parent the tip is not attached, so the next call takes this branch
                // again.
                if (null != getParent()) {
                    ((FrameLayout) getParent()).addView(mTouchTipView, layoutParams);
                }
                mTouchTipView.setVisibility(visibility);
            } else {
                layoutParams = (FrameLayout.LayoutParams)mTouchTipView.getLayoutParams();
                leftMargin = mousePoint.x - mWidth / 2 + getLeft();
                topMargin = mousePoint.y - mHeight / 2 + getTop();
                layoutParams.leftMargin = leftMargin;
                layoutParams.topMargin = topMargin;
                setBoundaries(layoutParams);
                mTouchTipView.setLayoutParams(layoutParams);
                if (animation) {
                    if (visibility == VISIBLE) {
                        mTouchTipView.setAlpha(0f);
                        mTouchTipView.setVisibility(visibility);
                        mTouchTipView.animate().alpha(1f).setDuration(320).setListener(null);
                    } else {
                        mTouchTipView.setAlpha(1f);
                        mTouchTipView.setVisibility(VISIBLE);
                        mTouchTipView.animate().alpha(0f).setDuration(320).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mTouchTipView.setVisibility(visibility);
                            }
                        });
                    }
                } else {
                    mTouchTipView.animate().cancel();
                    mTouchTipView.setAlpha(1f);
                    mTouchTipView.setVisibility(visibility);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Masking strips the pointer index bits, so extra fingers arrive as ACTION_POINTER_DOWN
        // and ACTION_POINTER_UP.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                downTime = System.currentTimeMillis();
                mThreePointDown = false;
                mTouchRepeat = 0;
                point_num = 1;
                mousePoint.x = (int) motionEvent.getX();
                mousePoint.y = (int) motionEvent.getY();
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                if (motionEvent.getPointerCount() == 3) {
                    mThreePointDown = true;
                }
                point_num++;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                mTouchRepeat++;
                if (point_num == 1) {
                    panGes(motionEvent);
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: {
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    mousePoint.x = (int) motionEvent.getX();
                    mousePoint.y = (int) motionEvent.getY();
                    updateTouchTipViewPos(View.INVISIBLE, true);
                }
                // getPointerCount still includes the finger being lifted, so one less is the
                // number of fingers left.
                if (motionEvent.getPointerCount() - 1 == 1) {
                    point_num = 1;
                } else if(motionEvent.getPointerCount() - 1 == 0){
                    point_num = 0;
                }
                upTime = System.currentTimeMillis();
                // A three-finger tap means three pointers were seen, with fewer than 10 moves and
                // under 500 ms from the first down to this release.
                if (mTouchRepeat < 10 && upTime - downTime < 500 && mThreePointDown) {
                    mutilTapGes();
                    mThreePointDown = false;
                }
            }
        }
        // Every event also goes to the detector, which drives the tap callbacks below.
        mGestureDetector.onTouchEvent(motionEvent);
        return true;
    }

    //设置命令事件监听器
    public void setMouseEventListener(IRcMouseEventListener mouseListener) {
        mMouseListener = mouseListener;
    }

    /**
     * Sends a move to the scaled point with fixed code arguments, then shows the tip at the raw
     * point without animation.
     */
    public void panGes(MotionEvent event) {
        Log.d(TAG, "滑动屏幕");
        if (null != mMouseListener)
            mMouseListener.onMouseEvent(0, 2, (int) (event.getX() / widthRate), (int) (event.getY() / heightRate), 7);
        mousePoint.x = (int) event.getX();
        mousePoint.y = (int) event.getY();
        updateTouchTipViewPos(View.VISIBLE, false);
    }

    /**
     * Sends two events at the same scaled point that differ only in the second argument, 0 and
     * then 1.
     */
    public void tapGes(MotionEvent event) {
        Log.d(TAG, "单击屏幕");
        if (null != mMouseListener) {
            mMouseListener.onMouseEvent(8194, 0, (int) (event.getX() / widthRate), (int) (event.getY() / heightRate), 7);
            mMouseListener.onMouseEvent(8194, 1, (int) (event.getX() / widthRate), (int) (event.getY() / heightRate), 7);
        }
    }

    public void mutilTapGes() {
        Log.d(TAG, "三指点击");
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        panGes(event);
        tapGes(event);
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Same as a single tap, but with two click pairs.
        panGes(event);
        tapGes(event);
        tapGes(event);
        return false;
    }

    /**
     * The remaining detector callbacks do nothing and return false; drags are handled in
     * onTouchEvent instead.
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
