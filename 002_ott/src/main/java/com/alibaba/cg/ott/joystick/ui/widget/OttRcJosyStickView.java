/*
 * Builds a gamepad-style panel from an inflated layout and turns presses on its keys, directional
 * pad and two sticks into key and stick events for one player slot. initView looks up each
 * control, sizes its touch area and attaches one of two shared listeners. The key listener maps
 * the reported id to an IbPublic.IbKey through getIbKeyFromViewId. The stick listener tells left
 * from right by the stick's view id. Both forward through RcUtil.getInst() only when that instance
 * exists and tag every event with mStickIdx, so setPlayerIdx should be called before play starts.
 */
package com.alibaba.cg.ott.joystick.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.cg.ott.joystick.R;
import com.alibaba.cg.ott.joystick.client.idc.RcUtil;
import com.alibaba.cg.ott.joystick.client.idc.ib.IbPublic;
import com.alibaba.cg.ott.joystick.utils.DensityUtil;
import com.alibaba.cg.ott.joystick.utils.OttImageStickVIewModel;
import com.alibaba.cg.ott.joystick.utils.VibratorCfg;
import com.alibaba.cg.ott.joystickuikit.RcEightwayImg;
import com.alibaba.cg.ott.joystickuikit.RcKeyContainer;
import com.alibaba.cg.ott.joystickuikit.RcKeyGroup;
import com.alibaba.cg.ott.joystickuikit.RcStickView;
import com.alibaba.cg.ott.service.protocol.IRcKeyEventListener;
import com.alibaba.cg.ott.service.protocol.IRcStickEventListener;

public class OttRcJosyStickView extends FrameLayout implements View.OnClickListener{
    private Context mContext;
    RcKeyContainer mBackKey, mHomeKey, mSelect, mStart;
    ImageView mLockView;
    ImageView mImagViewX, mImagViewY, mImagViewA, mImagViewB;
    OttRcStickView mLeftStick;
    RcStickView mRightStick;

    RcKeyContainer mLB, mRB, mLT, mRT;
    RcKeyContainer mL3, mR3;
    RcEightwayImg eightwayImg;

    /**
     * Player slot sent with every key and stick event; it is 0 until setPlayerIdx changes it.
     */
    public int mStickIdx;

    /**
     * Shared by every key control and by the lock view's onClick; only press and release are
     * forwarded, while onKeyClick does nothing.
     */
    private IRcKeyEventListener mKeyListener = new IRcKeyEventListener() {
        @Override
        public void onKeyClick(int keyId, Object tag) {
        }

        @Override
        public void onKeyDown(int keyId, Object tag) {
            // Forwarding is skipped when no RcUtil instance exists, but the vibration below still
            // runs.
            if (RcUtil.getInst() != null) {
                RcUtil.getInst().sendKeyEventIf(getIbKeyFromViewId(keyId), true, true, mStickIdx);
            }
            VibratorCfg.vibrateIf();
        }

        @Override
        public void onKeyUp(int keyId, Object tag) {
            if (RcUtil.getInst() != null) {
                // The second argument false marks a release; otherwise this matches onKeyDown.
                RcUtil.getInst().sendKeyEventIf(getIbKeyFromViewId(keyId), false, true, mStickIdx);
            }
            VibratorCfg.vibrateIf();
        }


    };

    private IRcStickEventListener mStickListener = new IRcStickEventListener() {
        @Override
        public void onUpdateAxis(View stick, float x, float y, boolean recordUt) {
            // Only the view id decides the side: any stick whose id is not rc_stick_left,
            // including mRightStick, is reported as the right stick.
            boolean isLeft = R.id.rc_stick_left == stick.getId();
            if (RcUtil.getInst() != null) {
                RcUtil.getInst().sendStickEventIf(isLeft, x, y, mStickIdx, recordUt);
            }

        }

        @Override
        public void vibrateIf() {
            VibratorCfg.vibrateIf();
        }
    };

    public OttRcJosyStickView(@NonNull Context context) {
        this(context, null);
    }

    public OttRcJosyStickView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so initView runs once per instance, after mContext is
     * set because initView inflates with it.
     */
    public OttRcJosyStickView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initView();
    }

    /**
     * Translates the id a control reports into the key sent to RcUtil. Directional and center
     * presses are compared as R.attr state ids, with the 5-way and 8-way forms giving the same
     * key, while buttons are compared as R.id view ids; back accepts both forms. Select sends
     * OTT_BACK and the lock view sends ROOM. An id that matches no branch leaves the result null.
     */
    private IbPublic.IbKey getIbKeyFromViewId(int viewId) {
        IbPublic.IbKey ibKey = null;
        do {
            if (R.attr.state_5way_pressed_up == viewId || R.attr.state_8way_pressed_up == viewId)
                ibKey = IbPublic.IbKey.UP;
            else if (R.attr.state_5way_pressed_down == viewId ||
                    R.attr.state_8way_pressed_down == viewId)
                ibKey = IbPublic.IbKey.DOWN;
            else if (R.attr.state_5way_pressed_left == viewId ||
                    R.attr.state_8way_pressed_left == viewId)
                ibKey = IbPublic.IbKey.LEFT;
            else if (R.attr.state_5way_pressed_right == viewId ||
                    R.attr.state_8way_pressed_right == viewId)
                ibKey = IbPublic.IbKey.RIGHT;
            else if (R.attr.state_5way_pressed_center == viewId ||
                    R.attr.state_8way_pressed_center == viewId)
                ibKey = IbPublic.IbKey.ENTER;
            else if (R.attr.state_8way_pressed_up_left == viewId)
                ibKey = IbPublic.IbKey.UP_LEFT;
            else if (R.attr.state_8way_pressed_up_right == viewId)
                ibKey = IbPublic.IbKey.UP_RIGHT;
            else if (R.attr.state_8way_pressed_down_left == viewId)
                ibKey = IbPublic.IbKey.DOWN_LEFT;
            else if (R.attr.state_8way_pressed_down_right == viewId)
                ibKey = IbPublic.IbKey.DOWN_RIGHT;

            else if (R.id.rc_key_back == viewId)
                ibKey = IbPublic.IbKey.ESC;
            else if (R.attr.state_keywheel_back == viewId)
                ibKey = IbPublic.IbKey.ESC;
            else if (R.id.rc_key_home == viewId)
                ibKey = IbPublic.IbKey.HOME;

            else if (R.id.rc_key_a == viewId)
                ibKey = IbPublic.IbKey.A;
            else if (R.id.rc_key_b == viewId)
                ibKey = IbPublic.IbKey.B;
            else if (R.id.rc_key_x == viewId)
                ibKey = IbPublic.IbKey.X;
            else if (R.id.rc_key_y == viewId)
                ibKey = IbPublic.IbKey.Y;

            else if (R.id.rc_key_lt == viewId)
                ibKey = IbPublic.IbKey.LT;
            else if (R.id.rc_key_lb == viewId)
                ibKey = IbPublic.IbKey.LB;
            else if (R.id.rc_key_rt == viewId)
                ibKey = IbPublic.IbKey.RT;
            else if (R.id.rc_key_rb == viewId)
                ibKey = IbPublic.IbKey.RB;

            else if (R.id.rc_key_select == viewId)
                ibKey = IbPublic.IbKey.OTT_BACK;


            else if (R.id.rc_key_start == viewId)
                ibKey = IbPublic.IbKey.START;
            else if (R.id.rc_key_lock == viewId)
                ibKey = IbPublic.IbKey.ROOM;
            else if (R.id.rc_key_l3 == viewId)
                ibKey = IbPublic.IbKey.L3;
            else if (R.id.rc_key_r3 == viewId)
                ibKey = IbPublic.IbKey.R3;

        } while (false);

        // Null when nothing matched; the listeners pass it to sendKeyEventIf without a check.
        return ibKey;
    }

    public void setPlayerIdx(int idx){
        mStickIdx = idx;
    }

    private void initView() {
        // Inflated without a parent and then added with MATCH_PARENT params below, so the inflated
        // root fills this frame whatever its own layout params say.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ott_joystickview_layout, null);

        RcKeyGroup xyab = (RcKeyGroup) view.findViewById(R.id.rc_joystick_xyab);
        // These four ids are also the ones getIbKeyFromViewId maps to X, Y, A and B, so the two
        // places must stay in step.
        xyab.setKeyIds(R.id.rc_key_x, R.id.rc_key_y,
                R.id.rc_key_a, R.id.rc_key_b);

        // Kept so updateKeyState can enable each face button on its own.
        mImagViewX = (ImageView) xyab.findViewById(R.id.rc_key_x);
        mImagViewY = (ImageView) xyab.findViewById(R.id.rc_key_y);
        mImagViewA = (ImageView) xyab.findViewById(R.id.rc_key_a);
        mImagViewB = (ImageView) xyab.findViewById(R.id.rc_key_b);

        xyab.setKeyEventListener(mKeyListener);

        // The left stick is this package's OttRcStickView. Its 30 dp wheel radius must be set
        // before its first measure, because that pass fixes its travel limit as half its width
        // minus this radius.
        mLeftStick = (OttRcStickView) view.findViewById(R.id.rc_stick_left);
        mLeftStick.setStickEventListener(mStickListener);
        mLeftStick.setWheelR(DensityUtil.dp2px(30));

        mRightStick = (RcStickView) view.findViewById(R.id.rc_stick_right);
        // The right stick uses RcStickView with a 64 x 64 dp image model built from two
        // normal-state drawables and a selector.
        mRightStick.setStickConfigModel(new OttImageStickVIewModel(getContext(), DensityUtil.dp2px(64), DensityUtil.dp2px(64),
                 getContext().getResources().getDrawable(R.drawable.stick_small_circle_normal_ott_new),
                 getContext().getResources().getDrawable(R.drawable.stick_small_circle_normal_ott_new),
                 getContext().getResources().getDrawable(R.drawable.ic_stick_small_selector_ott_new)));

        mRightStick.setWheelR(DensityUtil.dp2px(30));

        mRightStick.setStickEventListener(mStickListener);

        mLB = (RcKeyContainer) view.findViewById(R.id.rc_key_lb);
        mRB = (RcKeyContainer) view.findViewById(R.id.rc_key_rb);

        // Shoulder and trigger keys each get a 110 x 50 dp active area, and select and start below
        // get 80 x 40 dp. Home, back, L3 and R3 keep their defaults.
        mLB.setActiveW(DensityUtil.dp2px(110));
        mLB.setActiveH(DensityUtil.dp2px(50));
        mLB.setKeyEventListener(mKeyListener);
        mRB.setActiveW(DensityUtil.dp2px(110));
        mRB.setActiveH(DensityUtil.dp2px(50));
        mRB.setKeyEventListener(mKeyListener);
        mLT = (RcKeyContainer) view.findViewById(R.id.rc_key_lt);
        mRT = (RcKeyContainer) view.findViewById(R.id.rc_key_rt);

        mLT.setActiveW(DensityUtil.dp2px(110));
        mLT.setActiveH(DensityUtil.dp2px(50));
        mLT.setKeyEventListener(mKeyListener);
        mRT.setActiveW(DensityUtil.dp2px(110));
        mRT.setActiveH(DensityUtil.dp2px(50));
        mRT.setKeyEventListener(mKeyListener);

        mSelect = (RcKeyContainer) view.findViewById(R.id.rc_key_select);
        mSelect.setActiveW(DensityUtil.dp2px(80));
        mSelect.setActiveH(DensityUtil.dp2px(40));
        mSelect.setKeyEventListener(mKeyListener);

        mStart = (RcKeyContainer) view.findViewById(R.id.rc_key_start);
        mStart.setActiveW(DensityUtil.dp2px(80));
        mStart.setActiveH(DensityUtil.dp2px(40));

        mStart.setKeyEventListener(mKeyListener);

        mHomeKey = (RcKeyContainer) view.findViewById(R.id.rc_key_home);
        mHomeKey.setKeyEventListener(mKeyListener);

        mBackKey = (RcKeyContainer) view.findViewById(R.id.rc_key_back);
        mBackKey.setKeyEventListener(mKeyListener);
        // The lock view is a plain ImageView, so it is wired through onClick instead of
        // mKeyListener. Its click then takes the key path with the rc_key_lock id, which maps to
        // ROOM.
        mLockView = (ImageView) view.findViewById(R.id.rc_key_lock);
        mLockView.setOnClickListener(this);
        mBackKey.setVisibility(View.VISIBLE);
        mHomeKey.setVisibility(View.VISIBLE);
        mLockView.setVisibility(View.VISIBLE);

        mL3 =  (RcKeyContainer) view.findViewById(R.id.rc_key_l3);
        mL3.setKeyEventListener(mKeyListener);
        mR3 =  (RcKeyContainer) view.findViewById(R.id.rc_key_r3);
        mR3.setKeyEventListener(mKeyListener);

        // Looked up by the rc_fivewayImg id but cast to the eight-way widget. The directional
        // branches of getIbKeyFromViewId compare against R.attr state ids rather than view ids.
        eightwayImg = (RcEightwayImg) view.findViewById(R.id.rc_fivewayImg);
        eightwayImg.setKeyEventListener(mKeyListener);

        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Must run after every control has been looked up, because updateKeyState dereferences
        // each of them.
        updateKeyState();
    }
    /**
     * Enable state applied by updateKeyState. It starts true and nothing in this class changes it,
     * so every listed control ends up enabled.
     */
    boolean flag = true;
    /**
     * Applies flag to each listed control. A disabled OttRcStickView ignores touches, because its
     * onTouchEvent returns false when not enabled.
     */
    private void updateKeyState() {
        mHomeKey.setEnabled(flag);
        mSelect.setEnabled(flag);
        mStart.setEnabled(flag);
        mBackKey.setEnabled(flag);
        mImagViewX.setEnabled(flag);
        mImagViewY.setEnabled(flag);
        mImagViewA.setEnabled(flag);
        mImagViewB.setEnabled(flag);
        mLB.setEnabled(flag);
        mLeftStick.setEnabled(flag);
        mRB.setEnabled(flag);
        mL3.setEnabled(flag);
        mR3.setEnabled(flag);
    }


    @Override
    public void onClick(View v) {
        // Only the lock view registers this class as its click listener, and the id check filters
        // out any other view. The tag is passed along, but onKeyDown does not read it.
        if (v.getId() == R.id.rc_key_lock){
            mKeyListener.onKeyDown(v.getId(), v.getTag());
        }
    }
}
