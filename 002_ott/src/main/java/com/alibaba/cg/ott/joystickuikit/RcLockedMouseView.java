/*
 * Converts a one-finger drag into relative mouse movement for an IRcMouseEventListener. DOWN
 * records the finger position, and each MOVE sends the change since the last event. That change is
 * multiplied by per-axis speed factors that setData takes from a CGKeyModel, falling back to a
 * default read in init when they are not positive. Every event also goes through a GestureDetector
 * whose tap and double-tap callbacks only log. onTouchEvent always returns true, so the view keeps
 * the whole gesture once it gets the DOWN.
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

import com.alibaba.cg.ott.joystick.utils.StickUikitUtils;
import com.alibaba.cg.ott.service.gamepad.CGKeyModel;
import com.alibaba.cg.ott.service.protocol.IRcMouseEventListener;

public class RcLockedMouseView extends FrameLayout implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {

public float widthRate =1.0f;
public float heightRate=1.0f;

/**
 * Keeps the previous rates when either value is zero, so a model with a zero rate leaves both at
 * their current values, 1.0 at first.
 */
private void setRatio(float x,float y){
    if(x==0 || y==0){
        return;
    }else{
        this.widthRate =x;
        this.heightRate=y;
    }
}
    float mXvelocity;
    float mYvelocity;
    /**
     * Default speed factor, read from the system property debug.lock.max.value with "4.0" as the
     * fallback. A value that isn't a float makes parseFloat throw NumberFormatException during
     * construction.
     */
    float mDefatMaxValue;
    private static final String TAG = "RcLockedMouseView";

    private static final int MIN_HAT_THRESHHOLD = 0;

    private IRcMouseEventListener mMouseListener;

    public RcLockedMouseView(@NonNull Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context,this);
        init();
    }

    public RcLockedMouseView(final Context context, @Nullable AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(context,this);
        init();
    }

    public RcLockedMouseView(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        mGestureDetector = new GestureDetector(context,this);
        init();
    }

    private void init(){
        mDefatMaxValue=Float.parseFloat(StickUikitUtils.getSystemProperty("debug.lock.max.value","4.0"));
    }

    public void setData(CGKeyModel model){
        setRatio(model.widthRate,model.heightRate);
        mXvelocity=model.xvelocity;
        mYvelocity=model.yvelocity;
        // Zero or negative speeds fall back to the default, so with a default of 4 a model
        // xvelocity of 0 becomes 4.
        if(mXvelocity<=0){
            mXvelocity=mDefatMaxValue;
        }
        if(mYvelocity<=0){
            mYvelocity=mDefatMaxValue;
        }

        Log.d(TAG,"setData"+"mXvelocity="+mXvelocity+"mYvelocity="+mYvelocity);
    }

    private int dip2px(Context paramContext, float paramFloat) {
        float f = paramContext.getResources().getDisplayMetrics().density;
        return (int)(0.5F + paramFloat * f);
    }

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
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                panGes(ev);
                break;
            default:
                break;
        }
        // The detector receives every event after the switch, so the tap callbacks see the same
        // stream as panGes.
        mGestureDetector.onTouchEvent(ev);

        return true;
    }

    public void setMouseEventListener(IRcMouseEventListener listener){
        mMouseListener = listener;
    }

    public void panGes(MotionEvent e){
        // Nothing is sent when there is no listener or when the finger hasn't moved from the last
        // recorded point.
        if(mMouseListener!= null && (Math.abs(e.getX() - mousePoint.x) > 0|| Math.abs(e.getY() - mousePoint.y) > 0 )){
            int xx = (int)e.getX() - mousePoint.x;
            int yy = (int)e.getY() - mousePoint.y;
            // Moving the reference point to the current position makes each report a step since
            // the previous MOVE, not the total since DOWN.
            mousePoint.x = (int) e.getX();
            mousePoint.y = (int) e.getY();

            // Example: the finger moves 5 px right and 2 px up with speed 4 on both axes. That
            // gives xx 5 and yy -2, sent as 20 and -8. The int cast truncates fractional results
            // toward zero.
            int tempx = (int) (xx * mXvelocity);
            int tempy = (int) (yy * mYvelocity);
            Log.d(TAG,"滑动屏幕-移动鼠标11"+
                    "xx="+xx+"yy="+yy+
                    "tempx="+tempx+"tempy="+tempy
            );
            mMouseListener.onMouseEvent(0, e.getAction(), tempx, tempy, 11);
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
