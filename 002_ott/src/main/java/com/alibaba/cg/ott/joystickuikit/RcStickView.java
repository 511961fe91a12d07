/*
 * Turns touches, or normalized positions supplied from outside, on a circular stick into either
 * axis updates or eight-way direction key events. Touch and external input both clamp an offset
 * from the view centre to the radius mWheelCenterMaxMovement, which is fixed at first measure.
 * They then hand it to updateWheelPos, which moves the knob through the stick model, normalizes it
 * to roughly -1..1 and reports it through IRcStickEventListener unless key mode is on. In key
 * mode, which initKeyModel sets, updateWheelKey maps the touch angle to one of eight sectors and
 * sends key up and key down events to IRcKeyEventListener. On release a Scroller drives
 * computeScroll, which springs the knob back to the centre.
 */
package com.alibaba.cg.ott.joystickuikit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.alibaba.cg.ott.data.ImageStickVIewModel;
import com.alibaba.cg.ott.joystick.R;
import com.alibaba.cg.ott.joystick.utils.StickUikitUtils;
import com.alibaba.cg.ott.service.gamepad.BaseStickViewModel;
import com.alibaba.cg.ott.service.gamepad.CGKeyModel;
import com.alibaba.cg.ott.service.gamepad.CGSubKey;
import com.alibaba.cg.ott.service.protocol.IRcKeyEventListener;
import com.alibaba.cg.ott.service.protocol.IRcStickEventListener;

import java.util.ArrayList;

/**
 * 摇杆
 */
public class RcStickView extends FrameLayout {
    private static final String TAG = "RcStickView";
    /**
     * Spring-back length in milliseconds. Over this time the Scroller runs a 0..1000 progress
     * counter, which computeScroll turns into a fraction.
     */
    private static final int SPRING_BACK_DURATION = 150;
    /**
     * Smallest change of a normalized axis value, on either axis, that updateWheelPos reports.
     * Smaller moves are dropped unless they land exactly on (0, 0).
     */
    private static final float MIN_HAT_THRESHHOLD = 0.1f;

    private static final float IB_MAX_HAT = 1.0f;    // ib值的最大值
    Context mContext;
    /**
     * Knob radius in pixels. It is subtracted from half the measured width to get how far the knob
     * centre may travel.
     */
    private int mWheelR;
    private Point mPtToWheelCenter;
    /**
     * Maximum knob offset from the view centre in pixels, and also the divisor that turns offsets
     * into axis values. It is computed only in an onMeasure that finds it zero, so later width or
     * setWheelR changes do not alter it.
     */
    private int mWheelCenterMaxMovement;
    private Scroller mScroller;
    private IRcStickEventListener mStickEvtListener;
    private IRcKeyEventListener mKeyListener;
    private Drawable mCircleNormal;
    private Drawable mCirclePress;
    private Drawable mDrawable;
    /**
     * Knob offset at release; computeScroll scales it down to zero during spring-back.
     */
    private int mSprintbackX;
    private int mSprintbackY;
    /**
     * Last reported normalized axis values, after the right-stick curve, kept for the
     * MIN_HAT_THRESHHOLD filter.
     */
    private float mPrevHatX;
    private float mPrevHatY;
    /**
     * Becomes true once initKeyModel receives at least one non-null sub key. From then on,
     * direction key events replace axis reports.
     */
    boolean mSupportKeyEvent = false;
    /**
     * Per-direction key models built by initKeyModel. A direction without a sub key stays null,
     * and getKeyModel returns null for it.
     */
    private CGKeyModel mUp;
    private CGKeyModel mDown;
    private CGKeyModel mLeft;
    private CGKeyModel mRight;
    private CGKeyModel mUpLeft;
    private CGKeyModel mUpRight;
    private CGKeyModel mDownLeft;
    private CGKeyModel mDownRight;
    private boolean mRecordUt = true;

    /**
     * Currently held direction as an R.attr.state_8way_* id, or -1 before any direction was
     * chosen. updateWheelKey compares against it so that each change fires one key up and one key
     * down.
     */
    private int mWayId = -1;

    public RcStickView(Context context) {
        super(context);
        mContext = context;
        constructor(null);
    }

    public RcStickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        constructor(attrs);
    }

    ImageStickVIewModel defaultModel;
    BaseStickViewModel aniStickVIewModel;

    /**
     * Installs a stick model; a null argument keeps the current one. The default selector drawable
     * is loaded only when no background exists yet. Whenever a model is present, its views replace
     * all children and its own background drawable wins. For example, the constructor passes a new
     * ImageStickVIewModel, so the view starts with that model's background.
     */
    public void setStickConfigModel(
            BaseStickViewModel stickViewModel) {
        if (null != stickViewModel) {
            this.aniStickVIewModel = stickViewModel;
        }

        if (null == mDrawable) {
            mDrawable = mContext.getResources().getDrawable(R.drawable.ic_stick_default_selector);
        }

        if (null != aniStickVIewModel) {
            removeAllViews();
            aniStickVIewModel.addViewToContainer(RcStickView.this);
            mDrawable = aniStickVIewModel.getBgDrawable();
        }
        setBackgroundDrawable(mDrawable);
    }

    public RcStickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        constructor(attrs);
    }

    /**
     * 初始化按键模型
     *
     * @param model
     */
    public void initKeyModel(CGKeyModel model) {
        // Reset first so that a model without usable sub keys leaves the view in axis mode.
        mSupportKeyEvent = false;
        if (null != model && null != model.sub && !model.sub.isEmpty()) {

            Log.e(TAG, "mSupportKeyEvent = " + mSupportKeyEvent);

            // Any non-null sub key switches to key mode, even one whose type is outside 0..7 and
            // matches no case.
            for (CGSubKey sKey : model.sub) {
                if (null != sKey) {
                    mSupportKeyEvent = true;
                    // 子键类型: 0上 1下 2左 3右 4左上 5右上 6左下 7右下
                    switch (sKey.type) {

                        case 0:
                            mUp = new CGKeyModel();
                            initKeyModel(mUp, sKey, 0);
                            break;
                        case 1:
                            mDown = new CGKeyModel();
                            initKeyModel(mDown, sKey, 1);
                            break;
                        case 2:
                            mLeft = new CGKeyModel();
                            initKeyModel(mLeft, sKey, 2);
                            break;
                        case 3:
                            mRight = new CGKeyModel();
                            initKeyModel(mRight, sKey, 3);
                            break;
                        case 4:
                            mUpLeft = new CGKeyModel();
                            initKeyModel(mUpLeft, sKey, 4);
                            break;
                        case 5:
                            mUpRight = new CGKeyModel();
                            initKeyModel(mUpRight, sKey, 5);
                            break;
                        case 6:
                            mDownLeft = new CGKeyModel();
                            initKeyModel(mDownLeft, sKey, 6);
                            break;
                        case 7:
                            mDownRight = new CGKeyModel();
                            initKeyModel(mDownRight, sKey, 7);
                            break;
                    }
                }
            }
        } else {
            Log.e(TAG, "22mSupportKeyEvent = " + mSupportKeyEvent);
        }

    }

    /**
     * Copies a sub key into a fresh model that has its own key list. subKey.keys must not be null,
     * because addAll on null throws NullPointerException.
     */
    private void initKeyModel(CGKeyModel model, CGSubKey subKey, int type) {
        model.name = subKey.name;
        model.subType = type;
        model.keys = new ArrayList<>();
        model.keys.addAll(subKey.keys);
    }

    /**
     * Shared constructor body. It creates the decelerating Scroller and, when attributes are
     * given, reads drawables from styleable indices 0, 3 and 4. It then loads the knob radius and
     * installs the default stick model.
     */
    private void constructor(AttributeSet attrs) {
        mScroller = new Scroller(mContext, new DecelerateInterpolator());
        if (null != attrs) {
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.RcStickView);
            mDrawable = a.getDrawable(0);
            mCircleNormal = a.getDrawable(3);
            mCirclePress = a.getDrawable(4);
            a.recycle();
        }

        this.mWheelR = getResources().getDimensionPixelOffset(R.dimen.rc_stick_wheel_r);

        defaultModel = new ImageStickVIewModel(mContext);
        setStickConfigModel(defaultModel);
    }

    /**
     * Ignores zero and negative radii. The value only changes the travel limit if it is set before
     * the first measure.
     */
    public void setWheelR(int wheelR) {
        if (wheelR > 0)
            this.mWheelR = wheelR;
    }

    /**
     * Stores the drawables without reapplying the background.
     */
    public void setDrawable(Drawable drawable, Drawable circleNormal, Drawable circlePress, int res) {
        this.mDrawable = drawable;
        this.mCircleNormal = circleNormal;
        this.mCirclePress = circlePress;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e(TAG, "onDetachedFromWindow");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e(TAG, "onAttachedToWindow");
    }

    /**
     * Hands the knob offset and the pressed flag to the stick model so it can move or animate the
     * knob.
     */
    private void showPressAni(int poX, int poY) {
        if (null != aniStickVIewModel) {
            aniStickVIewModel.updateWheelPos(isOnKeyDown, poX, poY);

        }
    }

    /**
     * Measures the children, then finds the widest row as if children flowed left to right and
     * wrapped whenever a row would exceed the padded width. With an exact width spec, that width
     * is used instead. Example: exact width 200 and mWheelR 40 give a travel limit of 100 - 40 =
     * 60. The model is then laid out as a square whose side is realWidth.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);

        int cCount = getChildCount();
        int cWidth = 0;

        int lineWidth = 0;
        int maxWidth = 0;

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

            cWidth = child.getMeasuredWidth() + mlp.leftMargin + mlp.rightMargin;
            // 折行
            if (lineWidth + cWidth > width - getPaddingLeft() - getPaddingRight()) {
                maxWidth = Math.max(maxWidth, lineWidth);
                lineWidth = cWidth;
            } else {
                lineWidth += cWidth;
            }
            if (i == cCount - 1) {
                maxWidth = Math.max(maxWidth, lineWidth);
            }
        }

        int realWidth = widthMode != MeasureSpec.EXACTLY ? maxWidth + getPaddingLeft() + getPaddingRight() : width;

        if (mWheelCenterMaxMovement == 0) {
            mWheelCenterMaxMovement = (realWidth / 2) - this.mWheelR;
        }
        if (null != aniStickVIewModel) {
            aniStickVIewModel.initDefaultPosisiton(realWidth, realWidth);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * Runs each frame while a spring-back is active. currX counts from 0 to 1000, so percent runs
     * from 0 to 1 and the knob moves from the release offset toward the centre. Example: release
     * at (60, 0) with currX 500 gives (30, 0).
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.isFinished())
            return;

        mScroller.computeScrollOffset();
        float percent = mScroller.getCurrX() / 1000f;
        this.invalidate();

        int x2 = Math.round(this.mSprintbackX * (1 - percent));
        int y2 = Math.round(this.mSprintbackY * (1 - percent));
        updateWheelPos(x2, y2);
        // The final (0, 0) always passes the threshold filter, so listeners get a centred value
        // even if the last frame was dropped.
        if (mScroller.isFinished()) {
            finishSpringbackIf();
            updateWheelPos(0, 0); // 最后更新控制杆位置
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // A disabled view returns false and so does not consume the gesture.
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            if (null != mStickEvtListener) {
                mStickEvtListener.vibrateIf();
            }
            setPressed(true);
            // Stops a running spring-back so that computeScroll does not pull the knob back to the
            // centre under the new finger.
            finishSpringbackIf();
            this.mPtToWheelCenter = convertPtToWheelCenter(event);
        }

        // Offset from the view centre. If it lies outside the travel circle, it is pulled onto the
        // circle along the same angle. Example: with limit 60, offset (80, 60) at distance 100
        // becomes (48, 36).
        int positionx = ((int) event.getX()) - (getWidth() / 2);
        int positiony = ((int) event.getY()) - (getHeight() / 2);
        if (positionx * positionx + positiony * positiony > mWheelCenterMaxMovement * mWheelCenterMaxMovement) {
            double angle = Math.atan2(positiony, positionx);
            positionx = (int) (mWheelCenterMaxMovement * Math.cos(angle));
            positiony = (int) (mWheelCenterMaxMovement * Math.sin(angle));
        }

        if (action == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == action) {
            if (!isOnKeyDown) {
                isOnKeyDown = true;
                updateWheelBg();
            }
            updateWheelPos(positionx, positiony);
            if (mSupportKeyEvent) {
                // Passing -1 asks updateWheelKey to work out the direction from the angle.
                updateWheelKey(positionx, positiony, -1);
            }

        } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
            // Spring-back starts from the clamped release offset.
            startSprintback(positionx, positiony);

            if (isOnKeyDown) {
                isOnKeyDown = false;
                updateWheelBg();
            }
            setPressed(false);
            if (mSupportKeyEvent) {
                // Forcing the normal state releases any held direction key without pressing a new
                // one.
                updateWheelKey(positionx, positiony, R.attr.state_8way_normal);
            }
            // Set here as well so that, in axis mode too, the next touch starts from the released
            // state.
            mWayId = R.attr.state_8way_normal;
            mRecordUt = true;
        }

        // Always consumes the event so the whole gesture keeps arriving here.
        return true;
    }

    public void setStickEventListener(IRcStickEventListener listener) {
        this.mStickEvtListener = listener;
    }

    /**
     * Returns the touch point relative to the view centre, after StickUikitUtils converts it
     * between this view's coordinates.
     */
    private Point convertPtToWheelCenter(MotionEvent event) {
        Point centerPt = new Point();
        centerPt.x = (int) event.getX();
        centerPt.y = (int) event.getY();
        centerPt = StickUikitUtils.convertViewCoordinate_down(centerPt, this, this);
        centerPt.x -= (getWidth() / 2);
        centerPt.y -= (getHeight() / 2);
        return centerPt;
    }

    private void startSprintback(int lastX, int lastY) {
        // 开始回弹
        this.mSprintbackX = lastX;
        this.mSprintbackY = lastY;
        // The Scroller serves only as a 150 ms progress counter from 0 to 1000. invalidate
        // triggers the first computeScroll.
        mScroller.startScroll(0, 0, 1000, 0, SPRING_BACK_DURATION);
        this.invalidate();
    }

    private void finishSpringbackIf() {
        mScroller.forceFinished(true);
    }

    /**
     * Moves the knob from an external normalized position, scaling each axis by half the view
     * size; for a 200-pixel view, x 0.5 gives 50. Exactly (0, 0) clears the pressed flag and
     * reports the centre. Larger values are clamped to the travel circle in the same way as
     * touches.
     */
    public void updateWheelposition(float x, float y) {

        if (!isOnKeyDown) {
            isOnKeyDown = true;
            updateWheelBg();
        }

        if (x == 0.0 && y == 0.0) {
            isOnKeyDown = false;
            updateWheelPos(0, 0);
            return;
        }

        int positionx = (int) (getWidth() * x / 2);
        int positiony = (int) (getHeight() * y / 2);

        Log.e("updateWheelPos", "2222x=" + x + "y=" + y + ",positionx=" + positionx + "::positiony" + positiony + "mWheel" + mWheelR);
        if (positionx * positionx + positiony * positiony > mWheelCenterMaxMovement * mWheelCenterMaxMovement) {
            double angle = Math.atan2(positiony, positionx);
            positionx = (int) (mWheelCenterMaxMovement * Math.cos(angle));
            positiony = (int) (mWheelCenterMaxMovement * Math.sin(angle));
        }

        updateWheelPos(positionx, positiony);
        this.invalidate();
    }

    /**
     * 更新摇杆位置, 即控制点位置
     */
    private void updateWheelPos(int lastX, int lastY) {

        showPressAni(lastX, lastY);

        // Normalizes by the travel limit; with limit 60, an offset of 30 gives 0.5.
        float currHatX = lastX * 1.0f / mWheelCenterMaxMovement;
        float currHatY = lastY * 1.0f / mWheelCenterMaxMovement;
        // Only the right-stick ids get the curve, before the threshold check, so the new value is
        // compared with the stored previous one on the same (curved) scale.
        if (R.id.rc_stick_right == getId() || R.id.rc_stick_right_slide == getId()) {
            currHatX = updateValue(currHatX);
            currHatY = updateValue(currHatY);
        }
        // Example: previous (0.30, 0) and current (0.35, 0) differ by less than 0.1 on both axes,
        // so nothing is reported or stored.
        if (Math.abs(currHatX - mPrevHatX) < MIN_HAT_THRESHHOLD // less than one step is not allowed (制定变化百分比过着原点这0点才会回调)
                && Math.abs(currHatY - mPrevHatY) < MIN_HAT_THRESHHOLD
                && !(0.0f == currHatX && 0.0f == currHatY))
            return;

        mPrevHatX = currHatX;
        mPrevHatY = currHatY;

        // In key mode, axis values are still filtered and stored, but only direction keys are sent
        // out.
        if (!mSupportKeyEvent) {
            if (null != mStickEvtListener) {
                mStickEvtListener.onUpdateAxis(this, currHatX, currHatY, mRecordUt);
            }
        }
    }

    /**
     * * 更新方向键
     *
     * @param lastX
     * @param lastY
     */
    private void updateWheelKey(int lastX, int lastY, int forceKeyId) {

        int keyId = forceKeyId;

        if (keyId == -1) {
            // Screen y grows downward, so 90 degrees means down. Angles are folded into 0..360 and
            // split into eight 45-degree sectors centred on multiples of 45. Example: offset (-10,
            // -10) gives -135, which folds to 225, meaning up-left.
            double angle = Math.atan2(lastY, lastX) * 180.0 / Math.PI;
            if (angle < 0) {
                angle = 360 + angle;
            }
            if (angle <= 22.5) {
                keyId = R.attr.state_8way_pressed_right;
            } else if (angle <= 67.5) {
                keyId = R.attr.state_8way_pressed_down_right;
            } else if (angle <= 112.5) {
                keyId = R.attr.state_8way_pressed_down;
            } else if (angle <= 157.5) {
                keyId = R.attr.state_8way_pressed_down_left;
            } else if (angle <= 202.5) {
                keyId = R.attr.state_8way_pressed_left;
            } else if (angle <= 247.5) {
                keyId = R.attr.state_8way_pressed_up_left;
            } else if (angle <= 292.5) {
                keyId = R.attr.state_8way_pressed_up;
            } else if (angle <= 337.5) {
                keyId = R.attr.state_8way_pressed_up_right;
            } else if (angle <= 360) {
                keyId = R.attr.state_8way_pressed_right;
            }

        }

        if (keyId != -1) {
            // refresh button state
            if (mWayId != keyId) {
                if (mWayId != -1 && mWayId != R.attr.state_8way_normal) {
                    if (null != mKeyListener) {
                        mKeyListener.onKeyUp(mWayId, getKeyModel(mWayId));
                    }
                }

                if (keyId != R.attr.state_8way_normal) {
                    if (null != mKeyListener) {
                        mKeyListener.onKeyDown(keyId, getKeyModel(keyId));
                    }
                }

                mWayId = keyId;
            }
        }
    }

    /**
     * Maps an eight-way state id to the direction model built by initKeyModel. The normal state
     * and unknown ids give null.
     */
    public Object getKeyModel(int keyId) {
        if (keyId == R.attr.state_8way_pressed_left) {
            return mLeft;
        } else if (keyId == R.attr.state_8way_pressed_right) {
            return mRight;
        } else if (keyId == R.attr.state_8way_pressed_up) {
            return mUp;
        } else if (keyId == R.attr.state_8way_pressed_down) {
            return mDown;
        } else if (keyId == R.attr.state_8way_pressed_down_left) {
            return mDownLeft;
        } else if (keyId == R.attr.state_8way_pressed_up_left) {
            return mUpLeft;
        } else if (keyId == R.attr.state_8way_pressed_up_right) {
            return mUpRight;
        } else if (keyId == R.attr.state_8way_pressed_down_right) {
            return mDownRight;
        }
        return null;
    }

    public void setKeyEventListener(IRcKeyEventListener l) {
        this.mKeyListener = l;
    }

    private void updateWheelBg() {
    }

    /**
     * Curve for right-stick axes. For v >= 0 it gives 1 - (1 - v)^2, and for v < 0 it gives (v +
     * 1)^2 - 1. So -1, 0 and 1 stay fixed while small inputs grow: 0.5 becomes 0.75 and -0.5
     * becomes -0.75.
     */
    public float updateValue(float value) {
        double ret;
        if (value < 0.0f) {
            // 上抛物线
            double t = value + 1.0;
            ret = t * t + -1.0;
        } else {
            //下抛物线
            double t = 1.0 - value;
            ret = 1.0 - t * t;
        }
        return (float) ret;
    }

    /**
     * Pressed state shared by touch handling and updateWheelposition, and passed to the stick
     * model for the knob's pressed look.
     */
    boolean isOnKeyDown;
}
