package com.alibaba.cg.ott.joystickuikit;

/**
 * How a key answers a touch: 1 latches (one tap holds it down, the next releases it), other values
 * press while touched.
 */
public interface IClickType {
    void setClickType(int clickType);
}
