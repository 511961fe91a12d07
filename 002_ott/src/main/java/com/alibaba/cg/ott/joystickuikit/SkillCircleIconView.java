/*
 * Draws a round skill button that also works as a small joystick. A touch that starts inside the
 * central circle presses the button and drags a knob that stays within a ring; on release the knob
 * springs back to the center. onTouchEvent drives the whole gesture. On press it sends key-down
 * for the bound keys. On each move it sends relative mouse deltas, and updateWheelPos turns the
 * knob offset into axis values. On release it sends key-up and starts a Scroller that
 * computeScroll replays until the knob is back at zero. onDraw reads the pressed state and the
 * knob offset stored by updateWheelPos.
 */
package com.alibaba.cg.ott.joystickuikit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.alibaba.cg.ott.joystick.R;
import com.alibaba.cg.ott.service.gamepad.CGKey;
import com.alibaba.cg.ott.service.gamepad.CGKeyModel;
import com.alibaba.cg.ott.service.protocol.IRcKeyEventListener;
import com.alibaba.cg.ott.service.protocol.IRcMouseEventListener;
import com.alibaba.cg.ott.service.protocol.IRcStickEventListener;

import java.util.ArrayList;

public class SkillCircleIconView extends View {

    /**
     * Full-scale hat value: a knob at the edge of its travel maps to ±100 before updateValue
     * reshapes it.
     */
    private static final int IB_MAX_HAT = 100;
    /**
     * Length in milliseconds of the knob's return to the center after release.
     */
    private static final int SPRING_BACK_DURATION = 150;

    /**
     * Preferred size in raw pixels, not dp, handed to resolveSize.
     */
    private static final int DEFAULT_VIEW_SIZE = 96;
    /**
     * A new hat reading is sent only when it changes by more than this on an axis, that is by 2 or
     * more.
     */
    private static final int MIN_HAT_THRESHHOLD = 1;


    private CGKeyModel mKeyModel;
    private IRcKeyEventListener mKeyListener;
    private IRcStickEventListener mStickEvtListener;
    private IRcMouseEventListener mMouseListener;

    private int mTitleColor = DEFAULT_TITLE_COLOR;
    private int mSubtitleColor = DEFAULT_SUBTITLE_COLOR;
    private int mStrokeColor = DEFAULT_STROKE_COLOR;
    private String mTitleText = DEFAULT_TITLE;
    private String mSubtitleText = DEFAULT_SUBTITLE;
    private float mTitleSize = DEFAULT_TITLE_SIZE;
    private float mSubtitleSize = DEFAULT_SUBTITLE_SIZE;
    private float mStrokeWidth = DEFAULT_STROKE_WIDTH;
    private boolean mShowTitle = DEFAULT_SHOW_TITLE;
    private boolean mShowSubtitle = DEFAULT_SHOW_SUBTITLE;

    private TextPaint mTitleTextPaint;
    private TextPaint mSubTextPaint;
    private Paint mStrokePaint;
    private Drawable bgDrawable;
    private Drawable frameDrawable;
    private Drawable mIconDrawable;

    /**
     * Side of the square drawing area, the smaller of the measured width and height; every
     * drawable bound is computed from it.
     */
    private int mViewSize;

    private static int DEFAULT_TITLE_COLOR = Color.WHITE;
    private static int DEFAULT_SUBTITLE_COLOR = Color.WHITE;
    private static int DEFAULT_STROKE_COLOR = Color.CYAN;

    private static int DEFAULT_SUBTITLE_COLOR2 = Color.BLACK;

    private static String DEFAULT_TITLE = "";
    private static String DEFAULT_SUBTITLE = "";

    private static float DEFAULT_TITLE_SIZE = 25;
    private static float DEFAULT_SUBTITLE_SIZE = 20;
    private static float DEFAULT_STROKE_WIDTH = 20;

    private static boolean DEFAULT_SHOW_TITLE = true;
    private static boolean DEFAULT_SHOW_SUBTITLE = true;
    /**
     * Diameter in pixels of the central circle, 54dp after init; a touch farther than half of it
     * from the center cannot start a press.
     */
    private int mCenterwidth;
    private RectF mInnerRectF;
    private Drawable outBgDrawable;
    /**
     * Output scale of updateValue: with 0.5, a full hat of ±100 becomes ±50.
     */
    private float mDefatMaxValue = 0.5f;

    private int activityW = 18;
    private RectF mOvalRectF;
    private Drawable mCircle_press;
    /**
     * Used only as a timer: its x value runs from 0 to 1000 and is read as spring-back progress,
     * so no content is scrolled.
     */
    private Scroller mScroller;// 用于完成滚动

    public Drawable getIconDrawable() {
        return mIconDrawable;
    }

    /**
     * postInvalidate lets this be called off the UI thread; the icon is drawn in the central
     * square above the inner background.
     */
    public void setIconDrawable(Drawable iconDrawable) {
        mIconDrawable = iconDrawable;
        this.postInvalidate();
    }

    public SkillCircleIconView(Context context) {
        super(context);
        init(null, 0);
    }

    public SkillCircleIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SkillCircleIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Reads XML attributes when the view is inflated and dp-based defaults otherwise, then builds
     * the paints and loads the pressed-state drawables. Two fields are reassigned after the branch
     * whichever path ran: the title text is always emptied and the stroke width always ends at
     * 2dp.
     */
    private void init(AttributeSet attrs, int defStyle) {

        mScroller = new Scroller(getContext(), new DecelerateInterpolator());


        if (attrs != null) {
            // defStyle is passed as the default style attribute; the TypedArray is recycled only
            // after every value has been read from it.
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleIconView, defStyle, 0);
            if (a.hasValue(R.styleable.CircleIconView_circleTitle)) {
                mTitleText = a.getString(R.styleable.CircleIconView_circleTitle);
            }

            if (a.hasValue(R.styleable.CircleIconView_circleBgDrawable)) {
                frameDrawable = a.getDrawable(R.styleable.CircleIconView_circleBgDrawable);
            }

            if (a.hasValue(R.styleable.CircleIconView_insideBgDrawable)) {
                bgDrawable = a.getDrawable(R.styleable.CircleIconView_insideBgDrawable);
            }

            if (a.hasValue(R.styleable.CircleIconView_circleSubtitle)) {
                mSubtitleText = a.getString(R.styleable.CircleIconView_circleSubtitle);
            }
            mTitleColor = a.getColor(R.styleable.CircleIconView_circleTitleColor, DEFAULT_TITLE_COLOR);
            mTitleSize = a.getDimension(R.styleable.CircleIconView_circleTitleSize, DEFAULT_TITLE_SIZE);

            mSubtitleColor = a.getColor(R.styleable.CircleIconView_circleSubtitleColor, DEFAULT_SUBTITLE_COLOR);
            mStrokeColor = a.getColor(R.styleable.CircleIconView_circleStrokeColor, DEFAULT_STROKE_COLOR);

            mSubtitleSize = a.getDimension(R.styleable.CircleIconView_circleSubtitleSize, DEFAULT_SUBTITLE_SIZE);
            mStrokeWidth = a.getDimension(R.styleable.CircleIconView_circleStrokeWidth, DEFAULT_STROKE_WIDTH);

            a.recycle();

        } else {
            mStrokeWidth = dip2px(getContext(), 2.5f);
            mSubtitleSize = dip2px(getContext(), 10);
            mTitleSize = dip2px(getContext(), 16);
            mTitleText = "";
        }
        mTitleText = "";

        // At density 2, 54dp gives (int)(108 + 0.5) = 108 px.
        mCenterwidth = dip2px(getContext(), 54);
        activityW = dip2px(getContext(), 6);

        mTitleTextPaint = new TextPaint();
        mTitleTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTitleTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTitleTextPaint.setTextAlign(Paint.Align.CENTER);
        mTitleTextPaint.setLinearText(true);
        mTitleTextPaint.setColor(mTitleColor);
        mTitleTextPaint.setTextSize(mTitleSize);
        // Draws a soft black shadow 0.5 px below the text.
        mTitleTextPaint.setShadowLayer(2.0f, 0.0f, 0.5f, DEFAULT_SUBTITLE_COLOR2);


        mSubTextPaint = new TextPaint();
        mSubTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mSubTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mSubTextPaint.setTextAlign(Paint.Align.CENTER);
        mSubTextPaint.setLinearText(true);
        mSubTextPaint.setColor(mSubtitleColor);
        mSubTextPaint.setTextSize(mSubtitleSize);
        mSubTextPaint.setShadowLayer(2.0f, 0.0f, 0.5f, DEFAULT_SUBTITLE_COLOR2);


        mStrokeWidth = dip2px(getContext(), 2);

        mStrokePaint = new Paint();
        mStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStrokeWidth(mStrokeWidth);

        mInnerRectF = new RectF();
        mOvalRectF = new RectF();

        // These two are drawn only while the view is pressed: the outer ring and the knob image
        // that follows the finger.
        outBgDrawable = getResources().getDrawable(R.drawable.stick_big_enable);
        mCircle_press = getResources().getDrawable(R.drawable.stick_big_circle_press);


        // Knob radius; onMeasure also subtracts it from half the view size to get how far the knob
        // center may travel.
        mWheelR = dip2px(getContext(), 18);
    }

    /**
     * Gives only the stroke oval a glow; the text paints keep their own shadow.
     */
    public void setShadowLayer(int shadowColor) {
        mStrokePaint.setShadowLayer(3f, 0f, 0f, shadowColor);
        invalidate();
    }

    /**
     * The paints don't read the fields at draw time, so the setters push the cached colors and
     * sizes into them here.
     */
    private void invalidateTextPaints() {
        mTitleTextPaint.setColor(mTitleColor);
        mSubTextPaint.setColor(mSubtitleColor);

        mTitleTextPaint.setTextSize(mTitleSize);
        mSubTextPaint.setTextSize(mSubtitleSize);
        invalidate();
    }

    /**
     * Copies the stroke color into the paint, because the paint does not read mStrokeColor at draw
     * time, then redraws.
     */
    private void invalidatePaints() {

        mStrokePaint.setColor(mStrokeColor);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int defaultDimension = DEFAULT_VIEW_SIZE;

        int desiredWidth = defaultDimension;
        int desiredHeight = defaultDimension;

        // resolveSize keeps 96 px unless the measure spec is EXACTLY or an AT_MOST limit below it.
        int width = resolveSize(desiredWidth, widthMeasureSpec);
        int height = resolveSize(desiredHeight, heightMeasureSpec);

        mViewSize = Math.min(width, height);

        setMeasuredDimension(width, height);
        mCenterX = width / 2;
        mCenterY = mCenterX;


        // Set only while still zero, so the first measured size fixes the knob travel. Example:
        // view 192 px with knob radius 36 gives a travel of 60.
        if (mWheelCenterMaxMovement == 0) {
            mWheelCenterMaxMovement = (mViewSize / 2 - mWheelR);
        }

    }

    /********************************转动区域*******************************************/
    private int mCenterX;
    private int mCenterY;
    /**
     * Largest distance in pixels between the knob center and the view center; updateWheelPos also
     * divides by it to get hat values.
     */
    private int mWheelCenterMaxMovement;

    /**
     * Last hat values sent to the stick listener, kept to suppress changes of 1 or less.
     */
    private int mPrevHatX;
    private int mPrevHatY;
    private int mWheelR;

    /**
     * The framework calls this while drawing. Each pass while the Scroller runs moves the knob to
     * its start offset times (1 − progress), and the invalidate keeps the frames coming until the
     * Scroller finishes.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();

        // 先判断mScroller滚动是否完成
        if (!mScroller.isFinished()) {
            mScroller.computeScrollOffset();
            float x = mScroller.getCurrX() / 1000f;

            invalidate();
            // Example: release at (60, 0) with x at 500 gives progress 0.5 and puts the knob at
            // (30, 0).
            updateWheelPos(Math.round(mSprintbackX * (1f - x)), Math.round(mSprintbackY * (1f - x)));


            if (mScroller.isFinished()) {
                Log.e(TAG, "computeScroll angle =isFinished");
                // On the last frame the knob is forced to (0, 0), so the rest position is sent
                // even if the interpolated position was not exactly zero.
                finishSpringbackIf();
                updateWheelPos(0, 0);
            }
        }
    }

    private int mSprintbackX;
    private int mSprintbackY;

    /**
     * Stores the release offset that computeScroll scales down toward zero.
     */
    private void startSprintback(int startX, int startY) {
        mSprintbackX = startX;
        mSprintbackY = startY;
        // scroller x runs from 0 to 1000 and is used as the spring-back progress
        mScroller.startScroll(0, 0, 1000, 0, SPRING_BACK_DURATION);
        invalidate();
    }

    /**
     * Cancels a running spring-back, so the animation cannot pull the knob away from a new press.
     */
    private void finishSpringbackIf() {
        mScroller.forceFinished(true);
    }

    private static final String TAG = "SkillCircleIconView";

    /**
     * Returning false refuses the gesture, so its later events are not delivered here. isOpen is
     * set only by a touch in the center and cleared on release, so a gesture that starts on the
     * ring is refused.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int mCenterStartX = (int) event.getX() - mCenterX;
        int mCenterStartY = (int) event.getY() - mCenterY;

        // Distance from the center, truncated to int. Example: an offset of (20, 21) gives
        // sqrt(841) = 29, which counts as inside only if mCenterwidth / 2 is above 29.
        int mCenterDistanceFromStart = (int) Math.sqrt((mCenterStartX * mCenterStartX) + (mCenterStartY * mCenterStartY));
        final boolean mIsInCenter = mCenterDistanceFromStart < (mCenterwidth / 2);


        int actionMasked = event.getAction();

        // The finger's offset from the view center becomes the knob offset.
        int movedX = (int) event.getX() - getWidth() / 2;
        int movedY = (int) event.getY() - getHeight() / 2;

        double angle = Math.atan2(movedY, movedX);

        int currentX = movedX;
        int currentY = movedY;

        // Outside the ring the offset is moved onto the ring along the same angle. Example: travel
        // 60 and offset (80, 60) give cos 0.8 and sin 0.6, so the knob sits at (48, 36).
        if ((movedX * movedX + movedY * movedY) > (mWheelCenterMaxMovement * mWheelCenterMaxMovement)) {
            currentX = (int) (mWheelCenterMaxMovement * Math.cos(angle));
            currentY = (int) (mWheelCenterMaxMovement * Math.sin(angle));
        }


        // 按下
        if (MotionEvent.ACTION_DOWN == actionMasked || MotionEvent.ACTION_MOVE == actionMasked) {
            // The mode is recomputed on every down and move, but once isOpen is set a move out of
            // the center keeps the gesture going until release.
            mTouchMode = null;
            if (mIsInCenter) {
                mTouchMode = TouchMode.CENTER;
            } else {
                mTouchMode = TouchMode.ARROWS;
            }
            if (TouchMode.CENTER == mTouchMode) {
                isOpen = true;
            }

            if (!isOpen) {
                return false;
            }

            // Vibration, press state and key-down happen once per gesture, on ACTION_DOWN only.
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                if (mStickEvtListener != null) {
                    mStickEvtListener.vibrateIf();
                }
                setPressed(true);
                onClickEvent(true);
                finishSpringbackIf();
                invalidate();

            }

            // The down position seeds mousePoint, so the first move gives a delta from where the
            // finger landed.
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                mousePoint.x = (int) event.getX();
                mousePoint.y = (int) event.getY();
            } else {
                dealMouseMove(event);
            }

            // Runs on down as well as on move, so axis output starts right away at the touch
            // offset.
            updateWheelPos(currentX, currentY);
        } else if (MotionEvent.ACTION_UP == actionMasked || MotionEvent.ACTION_CANCEL == actionMasked) {    // 取消点击
            setPressed(false);
            isOpen = false;
            // Spring-back starts from the knob's current offset, which is already clamped to the
            // ring.
            startSprintback(currentX, currentY);
            onClickEvent(false);
            invalidate();
        }

        return true;
    }

    /**
     * Returns without sending when no key model or keys are set. Otherwise each bound key goes out
     * as its own single-key model, with the view id as source. Keys with event 0 are skipped too;
     * in dealMouseMove, those of type 2 drive the mouse.
     */
    private void onClickEvent(boolean keyDown) {
        if ((mKeyModel == null) || (mKeyModel.keys == null) || (mKeyModel.keys.isEmpty())) {
            return;
        }


        for (CGKey key : mKeyModel.keys) {

            // stick and mouse-drag events are not sent as key presses
            if (key.event == 185) {
                continue;
            }
            if (key.event == 184) {
                continue;
            }
            if (key.event == 0) {
                continue;
            }

            CGKeyModel tempModel = new CGKeyModel();
            tempModel.keys = new ArrayList<>();
            tempModel.keys.add(key);


            if (keyDown) {
                mKeyListener.onKeyDown(getId(), tempModel);
            } else {
                mKeyListener.onKeyUp(getId(), tempModel);
            }

        }
    }


    /**
     * Where the current touch lies; recomputed on each down and move.
     */
    TouchMode mTouchMode;
    /**
     * True from a press in the center until ACTION_UP or ACTION_CANCEL; all down and move handling
     * depends on it.
     */
    private boolean isOpen = false;

    private enum TouchMode {
        ARROWS,
        CENTER
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel. Example: 2.5dp at
     * density 1.5 gives 3.75 + 0.5, so 4 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int pressCircleLeft;
    private int mPressCircleTop;

    /**
     * Stores the knob offset for onDraw and turns it into hat values by dividing by the travel and
     * scaling to ±100. Example: travel 60 and left 30 give 0.5, so hatX is 50 and updateValue
     * sends 37. Axis values are sent only for keys with event 185, and only when a value changed
     * enough or both are zero, so the rest position is always reported.
     */
    private void updateWheelPos(int left, int top) {
        pressCircleLeft = left;
        mPressCircleTop = top;
        float tempx = (float) left / (float) mWheelCenterMaxMovement;
        float tempy = (float) top / (float) mWheelCenterMaxMovement;
        int hatX = (int) (tempx * IB_MAX_HAT);
        int hatY = (int) (tempy * IB_MAX_HAT);

        Log.e(TAG, "  tempx= " + tempx + "tempy=" + tempy);
        if ((mKeyModel != null) && (mKeyModel.keys != null) && (!mKeyModel.keys.isEmpty())) {
            for (CGKey key : mKeyModel.keys) {
                if (key.event == 185) {

                    int azx = Math.abs(hatX - mPrevHatX);
                    int azy = Math.abs(hatY - mPrevHatY);
                    if (azx > MIN_HAT_THRESHHOLD || azy > MIN_HAT_THRESHHOLD || (hatX == 0 && hatY == 0)) {
                        mPrevHatX = hatX;
                        mPrevHatY = hatY;
                        Log.e(TAG, "200" + "mPrevHatX = " + mPrevHatX + "mPrevHatY = " + mPrevHatY + "mCurrentX =" + pressCircleLeft + "mCurrenty =" + mPressCircleTop
                                + "hatX:" + hatX + ",hatY:" + hatY + ",mWheelCenterMaxMovement" + mWheelCenterMaxMovement);
                        if (mStickEvtListener != null) {


                            // The reshaped values, within ±50, are sent instead of the raw hat
                            // readings.
                            mStickEvtListener.onUpdateAxis(this, updateValue(mPrevHatX), updateValue(mPrevHatY), true);
                        }
                    }
                }
            }
        }

        // Refresh UI
        invalidate();
    }

    /**
     * Last finger position reported as a mouse move; panGes measures each move from it.
     */
    private Point mousePoint = new Point();

    /**
     * Only keys of type 2 with event 0 move the mouse. If several keys match, only the first call
     * to panGes sends anything, because it has already moved mousePoint to the finger.
     */
    private void dealMouseMove(MotionEvent event) {
        if ((mKeyModel == null) || (mKeyModel.keys == null) || (mKeyModel.keys.isEmpty())) {
            return;
        }

        for (CGKey key : mKeyModel.keys) {

            if (key.type != 2) {
                continue;
            }


            if (key.event == 0) {
                panGes(event);
            }

        }
    }

    /**
     * Moves of 1 px or less on both axes are ignored. mousePoint changes only when a delta is
     * sent, so slow drags build up until they pass 1 px. Deltas are multiplied by 4; example: a 3
     * px move to the right sends 12.
     */
    public void panGes(MotionEvent e2) {
        if (mMouseListener != null &&
                (Math.abs(e2.getX() - mousePoint.x) > 1f ||
                Math.abs(e2.getY() - mousePoint.y) > 1f)) {
            int tempx = (int) e2.getX() - mousePoint.x;
            int tempy = (int) e2.getY() - mousePoint.y;

            mousePoint.x = (int) e2.getX();
            mousePoint.y = (int) e2.getY();

            tempx *= 4;
            tempy *= 4;
            Log.e("dealMouseMove", "  mousex= " + tempx + ",tempy" + tempy);
            mMouseListener.onMouseEvent(0, e2.getAction(), tempx, tempy, 11);
        }

    }

    /**
     * Reshapes a hat value in −100..100 with a parabola that is steep near zero and flat near the
     * ends, then scales it by mDefatMaxValue. Example: p = 50 gives 1 − 0.5² = 0.75, so 37; p =
     * −50 gives −37; p = 100 gives 50. Inputs stay within ±100 because the knob offset is clamped
     * to its travel.
     */
    public int updateValue(int p) {

        float ratio = p / 100.0f;
        double xa;
        if (p < 0) { // parabolic
            float shifted = ratio + 1;
            xa = -1 + shifted * shifted;
        } else {
            float shifted = 1 - ratio;
            xa = 1 - shifted * shifted;
        }

        return (int) (xa * 100.0 * mDefatMaxValue);
    }


    /**
     * Draws in layers from back to front: outer ring, inner background, icon, frame, stroke oval,
     * knob, then the text. The ring, oval and knob appear only while pressed. The inner layers
     * share one square of side mCenterwidth centered in the mViewSize square; example: size 192
     * and width 108 give an inset of 42 and bounds from 42 to 150.
     */
    @Override
    protected void onDraw(Canvas canvas) {


        if (isPressed() && outBgDrawable != null) {
            outBgDrawable.setBounds(0, 0, mViewSize, mViewSize);
            outBgDrawable.draw(canvas);
        }

        if (bgDrawable != null) {
            bgDrawable.setBounds((mViewSize - mCenterwidth) / 2, (mViewSize - mCenterwidth) / 2, mViewSize - ((mViewSize - mCenterwidth) / 2), mViewSize - ((mViewSize - mCenterwidth) / 2));
            bgDrawable.draw(canvas);
        }

        if (mIconDrawable != null) {
            mIconDrawable.setBounds((mViewSize - mCenterwidth) / 2, (mViewSize - mCenterwidth) / 2, mViewSize - ((mViewSize - mCenterwidth) / 2), mViewSize - ((mViewSize - mCenterwidth) / 2));
            mIconDrawable.draw(canvas);
        }

        if (frameDrawable != null) {
            frameDrawable.setBounds((mViewSize - mCenterwidth) / 2, (mViewSize - mCenterwidth) / 2, mViewSize - ((mViewSize - mCenterwidth) / 2), mViewSize - ((mViewSize - mCenterwidth) / 2));
            frameDrawable.draw(canvas);
        }

        mInnerRectF.set(0, 0, mViewSize, mViewSize);
        mInnerRectF.offset((getWidth() - mViewSize) / 2, (getHeight() - mViewSize) / 2);

        float cx = mInnerRectF.centerX();
        float cy = mInnerRectF.centerY();

        // Draw the text somewhere inside the bounds
        int titleX, titleY;
        titleX = (int) cx;
        // Ascent is negative, so subtracting half of (descent + ascent) moves the baseline down by
        // half the glyph height and centers the text.
        titleY = (int) (cy - ((mTitleTextPaint.descent() + mTitleTextPaint.ascent()) / 2));

        if (isPressed()) {
            // Inset by half the stroke plus 3 px, so the whole stroke stays inside the central
            // square.
            mOvalRectF.set((mViewSize - mCenterwidth) / 2 + 3 + (mStrokeWidth / 2f), (mViewSize - mCenterwidth) / 2 + 3 + (mStrokeWidth / 2f), (mViewSize - ((mViewSize - mCenterwidth) / 2) - (mStrokeWidth / 2f) - 3), mViewSize - ((mViewSize - mCenterwidth) / 2) - (mStrokeWidth / 2f) - 3);
            canvas.drawOval(mOvalRectF, mStrokePaint);
        }

        if (isPressed() && mCircle_press != null) {
            // Knob square of side 2 × mWheelR, centered at the view center plus the stored offset.
            mCircle_press.setBounds(pressCircleLeft + mViewSize / 2 - mWheelR, mPressCircleTop + mViewSize / 2 - mWheelR, pressCircleLeft + mViewSize / 2 + mWheelR, mPressCircleTop + mViewSize / 2 + mWheelR);
            mCircle_press.draw(canvas);
        }

        if (mShowTitle && !TextUtils.isEmpty(mTitleText)) {
            canvas.drawText(mTitleText, titleX, titleY, mTitleTextPaint);
        }

        if (mShowSubtitle && !TextUtils.isEmpty(mSubtitleText)) {
            int subTitleH = measureHeight(mSubTextPaint);
            // The subtitle baseline sits measureHeight above the bottom edge of the central
            // square, then 3 px lower.
            int subTitleY = (mViewSize - ((mViewSize - mCenterwidth) / 2) - subTitleH + 3);
            canvas.drawText(mSubtitleText, titleX, subTitleY, mSubTextPaint);
        }
    }

    /**
     * Since ~v equals −v − 1, the formula reduces to −ascent − 1 − (bottom − descent). Example:
     * ascent −20, descent 5 and bottom 6 give 20 − 1 − 1 = 18.
     */
    public static int measureHeight(Paint paint) {
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        int fontHeight = (~metricsInt.top - (~metricsInt.top - ~metricsInt.ascent)) - (metricsInt.bottom - metricsInt.descent);
        return fontHeight;
    }


    public void setShowSubtitle(boolean showSubtitle) {
        this.mShowSubtitle = showSubtitle;
        invalidate();
    }

    public void setTitleText(String titleText) {
        mTitleText = titleText;
        invalidate();
    }

    public void setSubtitleText(String subtitleText) {
        mSubtitleText = subtitleText;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        invalidatePaints();
    }

    public void setTitleSize(float titleSize) {
        mTitleSize = titleSize;
        invalidateTextPaints();
    }

    /**
     * Unlike setIconDrawable this does not redraw; the new frame shows at the next invalidate.
     */
    public void setFrameDrawable(Drawable frameDrawable) {
        this.frameDrawable = frameDrawable;
    }

    public void setSubtitleSize(float subtitleSize) {
        mSubtitleSize = subtitleSize;
        invalidateTextPaints();
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
        invalidateTextPaints();
    }

    /**
     * Doesn't redraw either; the new background shows at the next invalidate.
     */
    public void setBgDrawable(Drawable bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public void setKeyEventListener(IRcKeyEventListener keyListener) {
        mKeyListener = keyListener;
    }

    public void setStickEventListener(IRcStickEventListener stickEvtListener) {
        mStickEvtListener = stickEvtListener;
    }

    public void setMouseEventListener(IRcMouseEventListener mouseListener) {
        mMouseListener = mouseListener;
    }


    /**
     * With a null or empty model, touches still move and draw the knob but send no key, axis or
     * mouse events.
     */
    public void initKeyModel(CGKeyModel model) {
        this.mKeyModel = model;
    }


}
