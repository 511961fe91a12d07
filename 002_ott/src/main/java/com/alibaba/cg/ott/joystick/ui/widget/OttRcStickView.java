/*
 * Draws one analog stick and turns finger drags or values supplied by a caller into normalized
 * axis events. Touches and updateWheelposition both produce a pixel offset from the view center
 * and clamp it to a circle of radius mWheelCenterMaxMovement. They then pass it to updateWheelPos,
 * which moves the knob, rotates the frame and reports values between -1 and 1 to the
 * IRcStickEventListener once they have changed enough. On release, a Scroller drives computeScroll
 * to ease the knob back to the center over 150 ms. The travel limit is fixed on the first measure
 * from the width and mWheelR, so setWheelR must come before that.
 */
package com.alibaba.cg.ott.joystick.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.alibaba.cg.ott.joystick.R;
import com.alibaba.cg.ott.joystick.utils.StickUikitUtils;
import com.alibaba.cg.ott.service.protocol.IRcStickEventListener;

public class OttRcStickView extends FrameLayout {
    private static final float IB_MAX_HAT = 1.0f;
    /**
     * Smallest change on either axis that gets reported. Smaller moves are dropped, except a
     * return to exactly 0, 0.
     */
    private static final float MIN_HAT_THRESHHOLD = 0.1f;

    /**
     * Spring-back length in milliseconds.
     */
    private static final int SPRING_BACK_DURATION = 150;
    private int mWheelR;
    /**
     * Largest pixel offset the knob may move from the center. It is zero until the first onMeasure
     * sets it.
     */
    private int mWheelCenterMaxMovement;

    /**
     * Last reported axis values, which updateWheelPos compares against to drop small changes.
     */
    private float mPrevHatX;
    private float mPrevHatY;
    /**
     * True while touch or caller input is holding the knob, so updateWheelBg swaps the frame
     * drawable only when this changes.
     */
    boolean isOnKeyDown;

    private IRcStickEventListener mStickEvtListener;

    private Scroller mScroller;
    /**
     * Offset at release, scaled toward zero while the spring-back runs.
     */
    private int mSprintbackX;
    private int mSprintbackY;
    /**
     * Sent with every axis event; a release sets it back to true.
     */
    private boolean mRecordUt = true;
    private int mWayId = -1;
    private View joystick_center;
    Context mContext;
    private View ott_joystick_frame;

    public OttRcStickView(Context context) {
        super(context);
        mContext = context;
        constructor(null);

    }

    public OttRcStickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        constructor(attrs);
    }

    public OttRcStickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        constructor(attrs);
    }

    /**
     * Inflates the knob and frame layout into this frame and creates the spring-back scroller. The
     * DecelerateInterpolator makes the return start fast and slow down near the center.
     */
    private void constructor(AttributeSet attrs) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ott_stickview_layout, null);
        joystick_center = view.findViewById(R.id.joystick_center);
        ott_joystick_frame = view.findViewById(R.id.ott_joystick_frame);

        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mScroller = new Scroller(mContext, new DecelerateInterpolator());
    }

    /**
     * Radii of zero or less are ignored, so the previous value stays.
     */
    public void setWheelR(int r) {
        if (r > 0) {
            mWheelR = r;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Log.e("RcStickView", "onDetachedFromWindow");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e("RcStickView", "onAttachedToWindow");
    }

    /**
     * Moves the knob by the same pixel offset and turns the frame toward it; at 0, 0 the frame
     * goes back to rotation 0.
     */
    private void showPressAni(int x_content, int y_content) {
        if(joystick_center != null) {
            joystick_center.setTranslationX(x_content);
            joystick_center.setTranslationY(y_content);
        }
        rotationImage(0, x_content, y_content);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Measures the children in rows, like a flow layout, only to find the widest row. That
        // width replaces the given one when the parent did not fix the width exactly.
        int w = 0;
        int lineWidth = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

            // A child that no longer fits in the padded width starts a new row, and the finished
            // row counts toward the widest.
            if ((lineWidth + childWidth) > (widthSize - getPaddingLeft() - getPaddingRight())) {
                w = Math.max(w, lineWidth);
                lineWidth = childWidth;
            } else {
                lineWidth += childWidth;
            }

            if (i == childCount - 1) {
                w = Math.max(w, lineWidth);
            }
        }

        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = (w + getPaddingLeft() + getPaddingRight());
        }

        // Set only once, so later measures with a different width keep the first limit. Example: a
        // width of 200 px and a wheel radius of 60 px give 100 - 60 = 40 px of travel.
        if (0 == mWheelCenterMaxMovement) {
            mWheelCenterMaxMovement = widthSize / 2 - mWheelR;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (!mScroller.isFinished()) {
            mScroller.computeScrollOffset();
            // The scroller's X runs from 0 to 1000, so t is the fraction of the spring-back
            // already done. Example: released at (40, -20), at the halfway point t is 0.5 and the
            // knob is drawn at (20, -10).
            float t = (float) mScroller.getCurrX() / 1000; // 1000 is scroller's pre defined distance.
            // Requests another frame so computeScroll runs again until the scroller finishes.
            invalidate();
            float i_t = 1.0f - t;
            updateWheelPos(Math.round(mSprintbackX * i_t), Math.round(mSprintbackY * i_t));
            // When the scroller finishes, the knob is forced to exactly 0, 0 so rounding cannot
            // leave it off center, and the both-zero rule in updateWheelPos reports the centered
            // value.
            if (mScroller.isFinished()) {
                finishSpringbackIf();
                updateWheelPos(0, 0);
            }
        }
    }

    /**
     * The angle from getAngleByPoint is shifted by 270 degrees and wrapped into 0 to 360. With y
     * growing downward, a push straight up reads about 270 degrees and gives rotation 0, and
     * straight down reads about 90 degrees and gives about 180.
     */
    void rotationImage(int icon, int x, int y) {
        // 0,0点就是正常的状态
        if (x == 0 && y == 0) {
            ott_joystick_frame.setRotation(0);
            return;
        }
        double a = OttRcStickView.getAngleByPoint(x, y);
        double other = 12.0;
        double degree = a * 180 / Math.PI;
        Log.e("rotationImage", "getAngleByPoint" + degree + ",x=" + x + ",y=" + y);

        // Truncation here and in the division below rounds down. Example: 90 after the shift
        // becomes 90 / 12 = 7 steps, drawn as 84 degrees.
        int a45 = (int) degree;
        a45 -= 270;
        if (a45 < 0) {
            a45 = 360 + a45;
        }
        // snap the frame rotation to 12 degree steps
        a45 /= other;
        ott_joystick_frame.setRotation(a45 * (int) other);
    }

    /**
     * Angle of (x, y) from the positive x axis in radians: 0 to pi when y is positive, pi to 2 pi
     * otherwise. At 0, 0 the cosine is undefined, which is why rotationImage returns before
     * calling this.
     */
    private static double getAngleByPoint(float x, float y) {
        double fsqrt = (x * x + y * y);
        double sqrt = Math.sqrt(fsqrt);
        double mCos = x / sqrt;

        double a = Math.acos(mCos);
        if (y > 0) {
            return a;// 0到180度
        } else {
            return 2 * Math.PI - a;// 180到360度
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        // A disabled stick returns false, so it neither moves nor consumes the touch.
        if (!isEnabled()) return false;

        do {
            final int action = event.getAction();

            // A new touch stops any running spring-back, so computeScroll cannot pull the knob
            // away from the finger.
            if (MotionEvent.ACTION_DOWN == action) {
                if (null != mStickEvtListener) mStickEvtListener.vibrateIf();
                setPressed(true);
                finishSpringbackIf();
            }

            // Offset from the view center, clamped to the travel circle while keeping its
            // direction. Example: with 40 px of travel, an offset of (60, 80) is 100 px away and
            // becomes about (24, 32).
            int x = (int) event.getX() - getWidth() / 2;
            int y = (int) event.getY() - getHeight() / 2;
            if ((x * x + y * y) > (mWheelCenterMaxMovement * mWheelCenterMaxMovement)) {
                double angle = Math.atan2(y, x);
                x = (int) (mWheelCenterMaxMovement * Math.cos(angle));
                y = (int) (mWheelCenterMaxMovement * Math.sin(angle));

            }

            if (MotionEvent.ACTION_DOWN == action ||
                    MotionEvent.ACTION_MOVE == action) {
                // Only the first down or move of a gesture flips the state, so the background is
                // swapped once per gesture.
                if (!isOnKeyDown) {
                    isOnKeyDown = true;
                    updateWheelBg();
                }

                updateWheelPos(x, y);

            } else if (MotionEvent.ACTION_UP == action ||
                    MotionEvent.ACTION_CANCEL == action) {
                // The spring-back starts from the clamped release point, not from the raw finger
                // position.
                startSprintback(x, y);

                if (isOnKeyDown) {
                    isOnKeyDown = false;
                    updateWheelBg();
                }

                setPressed(false);

                mWayId = R.attr.state_8way_normal;
                mRecordUt = true;
            }
        } while (false);
        return true;
    }

    private void updateWheelBg() {
        ott_joystick_frame.setBackgroundResource(isOnKeyDown ? R.drawable.ott_stick_frame_focus : R.drawable.ott_stick_frame_normal);
    }

    /**
     * Without a listener the knob still moves and values are still computed, but nothing is sent.
     */
    public void setStickEventListener(IRcStickEventListener l) {
        mStickEvtListener = l;
    }

    private Point convertPtToWheelCenter(MotionEvent event) {

        Point pt = new Point();
        pt.x = (int) event.getX();
        pt.y = (int) event.getY();

        pt = StickUikitUtils.convertViewCoordinate_down(pt, this, this);
        pt.x -= getWidth() / 2;
        pt.y -= getHeight() / 2;

        return pt;
    }

    /**
     * Saves the release offset and starts a fixed 0-to-1000 scroll, whose progress computeScroll
     * uses to shrink that offset.
     */
    private void startSprintback(int sx, int sy) {
        mSprintbackX = sx;
        mSprintbackY = sy;
        mScroller.startScroll(0, 0, 1000, 0, SPRING_BACK_DURATION);
        invalidate();
    }

    /**
     * Stops the scroller at once; runs on a new touch and when the spring-back ends.
     */
    private void finishSpringbackIf() {
        mScroller.forceFinished(true);
    }

    /**
     * Moves the knob from caller-supplied axis values instead of a touch. Each value is scaled by
     * half the view's width or height and clamped like a touch. Example: x 1.0 on a 200 px wide
     * view gives 100 px, which is clamped to a 40 px limit. No spring-back is started.
     */
    public void updateWheelposition(float x_content, float y_content){
        if (!isOnKeyDown) {
            isOnKeyDown = true;
            updateWheelBg();
        }
        // Both values at exactly zero count as a release: the pressed state set just above is
        // undone and the knob is centered, which reports 0, 0.
        if (x_content == 0.0 && y_content == 0.0){
            isOnKeyDown = false;
            updateWheelBg();
            updateWheelPos(0, 0);
            return;
        }
        int mx =  (int) (x_content * getWidth() / 2);
        int my =  (int) (y_content * getHeight() / 2);
        Log.e("updateWheelPos", "2222x=" + x_content + "y=" + y_content + ",positionx=" + mx + "::positiony" + my + "mWheel" + mWheelR);

        if ((mx * mx + my * my) > (mWheelCenterMaxMovement * mWheelCenterMaxMovement)) {
            double angle = Math.atan2(my, mx);
            mx = (int) (mWheelCenterMaxMovement * Math.cos(angle));
            my = (int) (mWheelCenterMaxMovement * Math.sin(angle));

        }
        updateWheelPos(mx, my);
        invalidate();
    }
    /**
     * Touch, spring-back and caller input all end here. The pixel offset becomes a fraction of the
     * travel limit, and the two right-stick ids pass it through updateValue before it is compared
     * and reported.
     */
    private void updateWheelPos(int x_content, int y_content) {
        showPressAni(x_content, y_content);
        Log.e("updateWheelPos", "11111x=" + x_content + "y=" + y_content + ",mWheelCenterMaxMovement=" + mWheelCenterMaxMovement + "::" + getWidth() / 2 + "mWheel" + mWheelR);
        float hatX = (float) x_content * 1.0f / (float) mWheelCenterMaxMovement;
        float hatY = (float) y_content * 1.0f / (float) mWheelCenterMaxMovement;
        if (getId() == R.id.rc_stick_right || getId() == R.id.rc_stick_right_slide) {
            hatX = updateValue(hatX);
            hatY = updateValue(hatY);
        }
        // Each new value is compared with the last reported value, not the previous call. Example:
        // from a reported 0.30, a value of 0.35 is dropped and 0.41 is sent, so slow drifts are
        // reported once they add up to 0.1.
        if (Math.abs(hatX - mPrevHatX) >= MIN_HAT_THRESHHOLD ||
                Math.abs(hatY - mPrevHatY) >= MIN_HAT_THRESHHOLD ||
                (0.0f == hatX && 0.0f == hatY)) {
            mPrevHatX = hatX;
            mPrevHatY = hatY;
            Log.e("updateWheelposition", "x=" + x_content + "y=" + y_content + "hatX=" + hatX + ",hatY=" + hatY + "mWheelCenterMaxMovement" + mWheelCenterMaxMovement + " ,hatX:" + updateValue(hatX) + ",hatY=" + updateValue(hatY));

            if (null != mStickEvtListener) {
                mStickEvtListener.onUpdateAxis(this, hatX, hatY, mRecordUt);
            }
        }
    }

    // quadratic ease-out curve, symmetric around zero
    public float updateValue(float value) {
        // Leaves 0 and plus or minus 1 unchanged and lifts values in between, so small moves give
        // larger output. Example: 0.5 becomes 1 - 0.25 = 0.75, and -0.5 becomes 0.25 - 1 = -0.75.
        double d = 0.0;
        if (value < 0.0f) {
            d = (value + 1.0) * (value + 1.0) - 1.0;
        } else {
            d = 1.0 - (1.0 - value) * (1.0 - value);
        }
        return (float) (d * 1);
    }
}
