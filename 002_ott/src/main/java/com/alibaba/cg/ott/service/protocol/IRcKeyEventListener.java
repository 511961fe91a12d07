/*
 * Key down, up and click callbacks, each with key code and untyped extra.
 */
package com.alibaba.cg.ott.service.protocol;

/**
 * KeyEvent
 */
public interface IRcKeyEventListener {

    void onKeyDown(int keyCode, Object extra);

    void onKeyUp(int keyCode, Object extra);

    void onKeyClick(int keyCode, Object extra);
}
