/*
 * Draws a joystick knob as one square ImageView whose background switches between a normal and a
 * pressed drawable, and moves it by translation as the stick position changes. The view must be
 * added to a container before initDefaultPosisiton, because that method reads back the layout
 * params set by addViewToContainer. getBgDrawable hands out a separate selector drawable for the
 * base.
 */
package com.alibaba.cg.ott.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.cg.ott.joystick.R;
import com.alibaba.cg.ott.joystickuikit.SkillCircleIconView;
import com.alibaba.cg.ott.service.gamepad.BaseStickViewModel;

import java.io.Serializable;

/**
 * 图片版遥控器示例
 */
public class ImageStickVIewModel extends BaseStickViewModel implements Serializable {

    private Drawable mDefaultDrawable;
    private Drawable mPressDrawable;
    private Drawable mCurrendCircleDrawable;
    private Drawable mBgBackGround;

    View defaultView;
    public FrameLayout.LayoutParams params;

    public ImageStickVIewModel(Context context) {
        ImageView imageView = new ImageView(context);
        mDefaultDrawable = context.getResources().getDrawable(R.drawable.stick_big_circle_normal_ott);
        mPressDrawable = context.getResources().getDrawable(R.drawable.stick_big_circle_press);

        defaultView = imageView;
        mCurrendCircleDrawable = mDefaultDrawable;
        defaultView.setBackground(mCurrendCircleDrawable);
        mBgBackGround = context.getResources().getDrawable(R.drawable.ic_stick_default_selector);


        // Both sides are 36 dp converted to pixels, so the knob is square; these params are
        // attached when the view is added.
        int imageWid = SkillCircleIconView.dip2px(context, 36);
        int imageHei = SkillCircleIconView.dip2px(context, 36);


        params = new FrameLayout.LayoutParams(imageWid, imageHei);
    }


    @Override
    public void addViewToContainer(FrameLayout container) {
        container.addView(defaultView, params);
    }

    @Override
    public void initDefaultPosisiton(int containerWid, int containerHei) {
        // Centres the knob: with a 1000×600 container and a 72-px knob, leftMargin = (1000-72)/2 =
        // 464 and topMargin = (600-72)/2 = 264. The cast holds only once addViewToContainer has
        // attached FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) defaultView.getLayoutParams();
        layoutParams.leftMargin = (containerWid - layoutParams.width) / 2;
        layoutParams.topMargin = (containerHei - layoutParams.height) / 2;
        defaultView.setLayoutParams(layoutParams);
    }

    @Override
    public void updateWheelPos(boolean isPress, int currentPosX, int currentPosY) {
        if (isPress) {
            // The background is reset only when the pressed state flips, so repeated moves while
            // held do not reassign the drawable.
            if (mCurrendCircleDrawable != mPressDrawable) {
                mCurrendCircleDrawable = mPressDrawable;
                defaultView.setBackground(mCurrendCircleDrawable);
            }
        } else {
            if (mCurrendCircleDrawable != mDefaultDrawable) {
                mCurrendCircleDrawable = mDefaultDrawable;
                defaultView.setBackground(mCurrendCircleDrawable);

            }
        }

        // Positions are offsets from the centred margins, so (0, 0) leaves the knob in the middle.
        defaultView.setTranslationX(currentPosX);
        defaultView.setTranslationY(currentPosY);

    }

    @Override
    public Drawable getBgDrawable() {
        return mBgBackGround;
    }

    public void onDetachedFromWindow() {

    }

}
