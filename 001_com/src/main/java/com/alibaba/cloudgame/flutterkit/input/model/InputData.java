/*
 * Settings the edit plugin reads when building its view; also owns one SendData, fixed at
 * construction.
 */
package com.alibaba.cloudgame.flutterkit.input.model;

import android.text.InputType;

public class InputData {
    public int mInputType = InputType.TYPE_CLASS_TEXT;

    public String mDefaultText;
    /**
     * Zero or less keeps the plugin's default limit.
     */
    public int mMaxCount;
    public String mHintText;
    public int mEdgePadding;

    private final SendData mSendData = new SendData();

    public boolean mDisableEmoji = false;

    public SendData getSendData() {
        return mSendData;
    }
}
