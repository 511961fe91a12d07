/*
 * Abstract contract for an on-screen stick view that is added to a FrameLayout, placed from a
 * width and height, and moved by coordinates.
 */
package com.alibaba.cg.ott.service.gamepad;

import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

public abstract class BaseStickViewModel {

    public abstract void addViewToContainer(FrameLayout container);

    public abstract void updateWheelPos(boolean inPad, int x, int y);

    public abstract void initDefaultPosisiton(int width, int height);

    public abstract Drawable getBgDrawable();

    public boolean isShowOutside() {
        return false;
    }
}
