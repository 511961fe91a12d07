/*
 * Pending content, starting empty, and a selected color starting at -1.
 */
package com.alibaba.cloudgame.flutterkit.input.model;

public class SendData {
    public String mContent = "";
    public int mSelectedColor = -1;
}
