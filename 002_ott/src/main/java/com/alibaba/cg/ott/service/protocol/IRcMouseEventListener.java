/*
 * Single callback carrying mouse event type, position, wheel and press state.
 */
package com.alibaba.cg.ott.service.protocol;

/**
 * MouseEvent
 */
public interface IRcMouseEventListener {

    void onMouseEvent(int type, int x, int y, int wheel, int pressState);
}
