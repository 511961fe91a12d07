/*
 * Turns a one-finger drag into stick axis values for an IRcStickEventListener. Each MOVE's pixel
 * step is scaled by 12, added to a running offset and divided by the view width to give x and y
 * values, which are clamped to -1..1. DOWN resets the offset and UP or CANCEL sends a centred
 * stick. A MOVE with no change also centres the stick and clears the offset, so the stick stays
 * deflected only while the finger keeps moving. onTouchEvent always returns true, so the view
 * keeps the whole gesture.
 */
package com.alibaba.cg.ott.joystickuikit;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alibaba.cg.ott.service.protocol.IRcStickEventListener;

public class RcRightView extends FrameLayout implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {

    /**
     * Set to 4 by init. Together with the factor 3 in panGes, each pixel of motion becomes 12
     * units of offset.
     */
    float mDefatMaxValue;
    private static final String TAG = "RcRightView";

    private IRcStickEventListener mStickListener;

    public RcRightView(@NonNull Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context,this);
        init();
    }

    public RcRightView(final Context context, @Nullable AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(context,this);
        init();
    }

    public RcRightView(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        mGestureDetector = new GestureDetector(context,this);
        init();
    }

    private void init(){
        mDefatMaxValue=4f;
    }

    /**
     * Running offset in scaled units since the last reset. It is cleared on DOWN and whenever a
     * move reports no change.
     */
    private Point mouseStartPoint=new Point();
    private Point mousePoint=new Point();
    private GestureDetector mGestureDetector ;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_DOWN:
                mousePoint.x = (int) ev.getX();
                mousePoint.y = (int) ev.getY();
                // Clearing the offset makes a new drag start from a centred stick.
                mouseStartPoint.x=0;
                mouseStartPoint.y=0;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Lifting or cancelling always recentres the stick, whatever value the last move
                // sent.
                if(mStickListener!=null){
                    mStickListener.onUpdateAxis(this,0,0,false);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                panGes(ev);
                break;
            default:
                break;
        }
        // The detector only drives logging callbacks, and its return value is not used.
        mGestureDetector.onTouchEvent(ev);

        return true;
    }

    public void setStickEventListener(IRcStickEventListener listener){
        mStickListener = listener;
    }

    public void panGes(MotionEvent e){
        if((mStickListener!= null)){
            // Each step is measured from the previous event, then the reference point moves to the
            // current position.
            int xx = (int)e.getX() - mousePoint.x;
            int yy = (int)e.getY() - mousePoint.y;
            mousePoint.x = (int) e.getX();
            mousePoint.y = (int) e.getY();
            float stickx=0;
            float sticky=0;


            // The deltas are ints, so this holds only when both are zero, for example a MOVE that
            // reports no change in position.
            if(Math.abs(xx)<1 && Math.abs(yy)<1){
                mStickListener.onUpdateAxis(this,0,0,false);
                mouseStartPoint.x=0;
                mouseStartPoint.y=0;
            }else{
                // Example: in a view 1000 px wide, a 10 px step right adds 120 to the offset and
                // gives stickx 0.12. After nine such steps the offset is 1080, and 1.08 is clamped
                // to 1.
                int tempx = (int) (xx * mDefatMaxValue*3);
                int tempy = (int) (yy * mDefatMaxValue*3);
                mouseStartPoint.x=mouseStartPoint.x+tempx;
                mouseStartPoint.y=mouseStartPoint.y+tempy;
                stickx=(float)mouseStartPoint.x/(float)getWidth();
                // Both axes are divided by the view width, so the same pixel travel changes the
                // vertical and horizontal values by the same amount.
                sticky=(float)mouseStartPoint.y/(float) getWidth();
                // clamp the axis values to [-1, 1]
                if(Math.abs(stickx)>1f){
                    if(stickx<0f){
                        stickx=-1f;
                    }else{
                        stickx=1f;
                    }
                }
                if(Math.abs(sticky)>1f){
                    if(sticky<0f){
                        sticky=-1f;
                    }else{
                        sticky=1f;
                    }
                }
                mStickListener.onUpdateAxis(this,stickx,sticky,false);
            }

        }
    }

    public void tapGes(MotionEvent e){
        Log.d(TAG,"单击屏幕-左键单击");
    }

    public void doubleTapGes(MotionEvent e){
        Log.d(TAG,"单指双击-左键双击");
    }

    public void longPressGes(MotionEvent e){
        Log.d(TAG,"单指长按 begin");
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        tapGes(e);
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        doubleTapGes(e);
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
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
}
