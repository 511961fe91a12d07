/*
 * Turns touches on one key view into key events for an IRcKeyEventListener, passing the view's id
 * and tag each time. onTouchEvent checks that a DOWN lands inside an active area of mActiveW by
 * mActiveH. It reports onKeyDown and onKeyUp itself, then passes every event to a GestureDetector
 * whose single-tap callback reports onKeyClick. setClickType switches between plain
 * press-and-release and a toggle mode in which the key stays held between taps.
 */
package com.alibaba.cg.ott.joystickuikit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alibaba.cg.ott.joystick.utils.StickUikitUtils;
import com.alibaba.cg.ott.service.protocol.IRcKeyEventListener;

public class RcKeyContainer extends FrameLayout implements IClickType{

    /**
     * Fraction of the view's size used for the active area when no explicit width or height has
     * been set.
     */
    protected float mActiveRatio = 1;
    /**
     * Zero means not set. onTouchEvent then fills each one in once from the view size and keeps it
     * after that, so a width of 200 with ratio 1 gives 200.
     */
    protected int mActiveW, mActiveH ;

    private GestureDetector mGestureDetector;
    /**
     * onDown returns true, and that value is what onTouchEvent returns for a DOWN inside the
     * active area, so the view keeps receiving the rest of that gesture.
     */
    private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener(){

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mKeyListener != null) mKeyListener.onKeyClick(getId(), getTag());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    private IRcKeyEventListener mKeyListener;

    public RcKeyContainer(@NonNull Context context) {
        this(context, null);
    }

    public RcKeyContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RcKeyContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constructor();
    }

    private void constructor(){
        setClickable(false);
        mGestureDetector = new GestureDetector(getContext(), mGestureListener);
    }

    public void setActiveW(int width){
        mActiveW = width;
    }

    public void setActiveH(int height){
        mActiveH = height;
    }

    private boolean isLongPress = false;

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        int eventType = event.getAction();
        if (mActiveW == 0) mActiveW = (int) (getWidth() * mActiveRatio);
        if (mActiveH == 0) mActiveH = (int) (getHeight() * mActiveRatio);
        //按下
        if (eventType == MotionEvent.ACTION_DOWN && StickUikitUtils.isTouchPointInView(this, event.getX(), event.getY(), mActiveW, mActiveH)) {
            setPressed(true);
            // In toggle mode the first tap sends onKeyDown and sets isLongPress, and the UP after
            // it sends nothing, so the key stays held. The second tap clears isLongPress without a
            // new onKeyDown, and its UP then sends onKeyUp and clears the pressed state.
            if(isSupportLongPress){
                if(!isLongPress) {
                    isLongPress=true;
                    if (mKeyListener != null) mKeyListener.onKeyDown(getId(), getTag());
                }else{
                    isLongPress=false;
                }
            }else {
                if (mKeyListener != null)
                    mKeyListener.onKeyDown(getId(), getTag());
            }
        }
        else if (eventType == MotionEvent.ACTION_DOWN) {
            // A DOWN outside the active area is declined, so this view gets no further events from
            // that gesture.
            return false;
        }
        //抬起 取消
        else if (MotionEvent.ACTION_UP == eventType || MotionEvent.ACTION_CANCEL == eventType) {
            if(isSupportLongPress){
                if(!isLongPress) {
                    setPressed(false);
                    if (mKeyListener != null) mKeyListener.onKeyUp(getId(), getTag());
                }
            }else{
                setPressed(false);
                if (mKeyListener != null) mKeyListener.onKeyUp(getId(), getTag());
            }
        }
        // For every other event the detector's answer decides whether the event is consumed.
        return mGestureDetector.onTouchEvent(event);
    }

    public void setKeyEventListener(IRcKeyEventListener listener){
        mKeyListener = listener;
    }

    /*IClickType*/
    private boolean isSupportLongPress = false;
    @Override
    public void setClickType(int clickType) {
        // Only 1 turns on toggle mode; any other value restores press-and-release.
        if(clickType==1){
            isSupportLongPress =true;
        }else{
            isSupportLongPress =false;
        }
    }
}
