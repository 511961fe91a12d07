/*
 * Lets one touch slide across several child keys, pressing whichever key is under the finger and
 * releasing the one it left. Keys are registered by id through setKeyIds, and onLayout caches each
 * key's bounds. onTouchEvent hit-tests the touch point against those cached rectangles and sends
 * onKeyUp for the previous key before onKeyDown for the new one. mPrevTouchedKey is the only touch
 * state carried from one event to the next.
 */
package com.alibaba.cg.ott.joystickuikit;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.cg.ott.joystick.utils.StickUikitUtils;
import com.alibaba.cg.ott.service.protocol.IRcKeyEventListener;

import java.util.ArrayList;
import java.util.Iterator;

public class RcKeyGroup extends FrameLayout {
    /**
     * Pairs a registered key view with its cached bounds. The Rect starts empty, and an empty Rect
     * contains no point, so a key can't be hit until a layout pass with changed set has filled it
     * in.
     */
    private class KeyInfo {
        public View mView;
        public Rect mRect = new Rect();
    }

    private IRcKeyEventListener mKeyListener;
    private ArrayList<KeyInfo> mKeys = new ArrayList<>();
    /**
     * Scratch point reused by both onLayout and onTouchEvent.
     */
    private Point mPoint = new Point();
    private View mPrevTouchedKey;

    public RcKeyGroup(@NonNull Context context) {
        super(context);
        constructor();
    }

    public RcKeyGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        constructor();
    }

    public RcKeyGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constructor();
    }

    private void constructor(){

    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Bounds are refreshed only when the layout changed. The point that StickUikitUtils
        // returns for the key's origin (0,0) becomes the top-left corner, and the key's current
        // width and height give the other corners.
        if (changed){
            Iterator<KeyInfo> iterator = mKeys.iterator();
            while (iterator.hasNext()){
                KeyInfo info = iterator.next();
                mPoint.x = 0;
                mPoint.y = 0;
                Point point = StickUikitUtils.convertViewCoordinate_up(mPoint, info.mView, this);
                info.mRect.left = point.x;
                info.mRect.top = point.y;
                info.mRect.right = point.x + info.mView.getWidth();
                info.mRect.bottom = point.y + info.mView.getHeight();
            }
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean consumed = false;
        int action = event.getAction();
        mPoint.x = (int)event.getX();
        mPoint.y = (int)event.getY();

        View touchView = findTouchedView(mPoint);
        // A DOWN is claimed only when it hits a key. Otherwise returning false leaves the event to
        // other views, and this group sees no more of that gesture.
        if (MotionEvent.ACTION_DOWN == action){
            consumed = touchView != null;
        } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action){
            // Clearing the target on UP or CANCEL releases the held key below.
            touchView = null;
            consumed = true;
        } else {
            consumed = true;
        }

        // Example: a DOWN on A sends onKeyDown(A). Moving onto B sends onKeyUp(A) then
        // onKeyDown(B). Moving off all keys sends onKeyUp(B), and a later UP sends nothing more
        // because no key is held.
        if (consumed && touchView != mPrevTouchedKey){
            if (mPrevTouchedKey != null){
                mPrevTouchedKey.setPressed(false);
                if (mKeyListener != null) mKeyListener.onKeyUp(mPrevTouchedKey.getId(), mPrevTouchedKey.getTag());
            }

            if (touchView != null){
                touchView.setPressed(true);
                if (mKeyListener != null) mKeyListener.onKeyDown(touchView.getId(), touchView.getTag());
            }

            mPrevTouchedKey = touchView;
        }

        return consumed;
    }

    /**
     * Each call appends entries, so calling it again or repeating an id adds more entries. Ids are
     * looked up among this group's descendants.
     */
    public void setKeyIds(int...ids){
        for (int id : ids){
            KeyInfo info = new KeyInfo();
            info.mView = findViewById(id);

            mKeys.add(info);
        }
    }

    public void setKeyEventListener(IRcKeyEventListener listener){
        mKeyListener = listener;
    }

    private View findTouchedView(Point point){
        View view = null;
        Iterator<KeyInfo> iterator = mKeys.iterator();
        while (iterator.hasNext()){
            KeyInfo info = iterator.next();
            // Where rectangles overlap, the first matching key in registration order wins.
            if (info.mRect.contains(point.x, point.y)){
                view = info.mView;
                break;
            }
        }
        return view;
    }

}
