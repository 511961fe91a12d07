package com.alibaba.cg.ott.joystickuikit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.alibaba.cg.ott.joystick.R;
import com.alibaba.cg.ott.service.gamepad.CGKeyModel;
import com.alibaba.cg.ott.service.gamepad.CGSubKey;
import com.alibaba.cg.ott.service.protocol.IRcKeyEventListener;

import java.util.ArrayList;

/**
 * Five-way pad: up, down, left, right and a centre key. The finger's direction from the centre
 * picks the key; a change of key reports onKeyUp for the old one and onKeyDown for the new one,
 * keyed by the R.attr.state_5way_pressed_* ids with the sub-key model of that direction. The held
 * key is also the drawable state, so the selector lights the pressed arm.
 */
public class RcFivewayImg extends ImageView {
    private static final int[] WAY_IDS = {R.attr.state_5way_pressed_right, R.attr.state_5way_pressed_down,
            R.attr.state_5way_pressed_left, R.attr.state_5way_pressed_up};
    /** Sub-key type of each entry of WAY_IDS: 0 up, 1 down, 2 left, 3 right, 4 up-left, 5 up-right, 6 down-left, 7 down-right. */
    private static final int[] WAY_SUB_TYPES = {3, 1, 2, 0};

    private int[] mWayIds = WAY_IDS;
    private int[] mWaySubTypes = WAY_SUB_TYPES;
    private int mCenterId = R.attr.state_5way_pressed_center;

    private final CGKeyModel[] mSubKeys = new CGKeyModel[8];
    private IRcKeyEventListener mKeyListener;
    /** The held key, 0 when none. */
    private int mWayId;

    public RcFivewayImg(Context context) {
        super(context);
    }

    public RcFivewayImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setWays(int[] wayIds, int[] waySubTypes, int centerId) {
        mWayIds = wayIds;
        mWaySubTypes = waySubTypes;
        mCenterId = centerId;
    }

    /**
     * Takes the direction keys from model.sub by their type.
     */
    public void initKeyModel(CGKeyModel model) {
        for (int i = 0; i < mSubKeys.length; i++) {
            mSubKeys[i] = null;
        }
        if (null == model || null == model.sub) {
            return;
        }
        for (CGSubKey sKey : model.sub) {
            if (null != sKey && sKey.type >= 0 && sKey.type < mSubKeys.length) {
                CGKeyModel key = new CGKeyModel();
                key.name = sKey.name;
                key.subType = sKey.type;
                key.keys = new ArrayList<>();
                if (null != sKey.keys) {
                    key.keys.addAll(sKey.keys);
                }
                mSubKeys[sKey.type] = key;
            }
        }
    }

    public void setKeyEventListener(IRcKeyEventListener listener) {
        mKeyListener = listener;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (MotionEvent.ACTION_DOWN == action || MotionEvent.ACTION_MOVE == action) {
            updateWay(wayAt(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f));
        } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
            updateWay(0);
        }
        return true;
    }

    /**
     * The centre key within a third of the radius, else the direction nearest to the angle.
     */
    private int wayAt(float dx, float dy) {
        if (Math.hypot(dx, dy) < Math.min(getWidth(), getHeight()) / 6f) {
            return mCenterId;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        return mWayIds[(int) Math.round(angle * mWayIds.length / 360) % mWayIds.length];
    }

    private void updateWay(int wayId) {
        if (wayId == mWayId) {
            return;
        }
        if (0 != mWayId && null != mKeyListener) {
            mKeyListener.onKeyUp(mWayId, getKeyModel(mWayId));
        }
        mWayId = wayId;
        setPressed(0 != wayId);
        refreshDrawableState();
        if (0 != wayId && null != mKeyListener) {
            mKeyListener.onKeyDown(wayId, getKeyModel(wayId));
        }
    }

    /**
     * The sub-key model of a direction id; null for the centre or a direction without one.
     */
    public Object getKeyModel(int wayId) {
        for (int i = 0; i < mWayIds.length; i++) {
            if (mWayIds[i] == wayId) {
                return mSubKeys[mWaySubTypes[i]];
            }
        }
        return null;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (0 != mWayId) {
            mergeDrawableStates(state, new int[]{mWayId});
        }
        return state;
    }
}
