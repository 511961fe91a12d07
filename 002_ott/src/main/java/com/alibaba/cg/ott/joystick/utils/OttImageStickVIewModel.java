/*
 * Draws a joystick knob as an ImageView whose background swaps between a normal and a pressed
 * drawable. The constructor sizes the view, and addViewToContainer must be called before
 * initDefaultPosisiton, because centering reads the layout params that addView attaches.
 * updateWheelPos then moves the knob by translation from its centered spot, and getBgDrawable
 * returns the separate background drawable given at construction.
 */
package com.alibaba.cg.ott.joystick.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.cg.ott.service.gamepad.BaseStickViewModel;

public class OttImageStickVIewModel extends BaseStickViewModel {
    private Drawable mDefaultDrawable;
    private Drawable mPressDrawable;
    /**
     * Drawable currently set as the background; it is compared by reference so setBackground runs
     * only when the pressed state changes.
     */
    private Drawable mCurrendCircleDrawable;
    View defaultView;

    /**
     * Width and height from the constructor; addViewToContainer passes them to addView, so they
     * become defaultView's layout params.
     */
    public FrameLayout.LayoutParams params;
    private Drawable mBgBackGround;

    public OttImageStickVIewModel(Context context, int width, int height, Drawable circleDrawable, Drawable pressdrawable, Drawable bgBackground) {
        mDefaultDrawable = circleDrawable;
        mPressDrawable = pressdrawable;
        ImageView defaultView = new ImageView(context);
        defaultView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.defaultView = defaultView;
        mCurrendCircleDrawable = mDefaultDrawable;
        defaultView.setBackground(mCurrendCircleDrawable);
        mBgBackGround = bgBackground;
        params = new FrameLayout.LayoutParams(width,
                height);
    }

    @Override
    public void addViewToContainer(FrameLayout mainViewContainer) {
        mainViewContainer.addView(defaultView, params);
    }

    @Override
    public void initDefaultPosisiton(int width, int height) {
        // This is the same object as the params field once addViewToContainer has run; before
        // that, getLayoutParams returns null.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) defaultView.getLayoutParams();
        // The margins center the knob; a 300x200 container with a 100x100 knob gives leftMargin
        // 100 and topMargin 50, and integer division drops any half pixel.
        params.leftMargin = (width - params.width) / 2;
        params.topMargin = (height - params.height) / 2;
        defaultView.setLayoutParams(params);
    }

    @Override
    public void updateWheelPos(boolean isFireTouched, int targetPosX, int targetPosY) {
        if (isFireTouched) {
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

        // Translation is an offset from the margin position, so (0, 0) leaves the knob centered
        // and targetPosX 30 shifts it 30px right.
        defaultView.setTranslationX(targetPosX);
        defaultView.setTranslationY(targetPosY);
    }

    @Override
    public Drawable getBgDrawable() {
        return mBgBackGround;
    }

}
