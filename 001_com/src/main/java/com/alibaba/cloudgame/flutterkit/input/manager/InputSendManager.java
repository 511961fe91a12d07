/*
 * Builds and drives one input dialog. A Builder collects the default and hint text, length limit,
 * edge padding, input type, emoji flag and callback; build copies these into a new InputData owned
 * by this manager and creates one ACGInputDialog around it. Because the values are copied, later
 * Builder setter calls do not change an existing manager. showInputView and hideInputView then
 * open and close that same dialog instance.
 */
package com.alibaba.cloudgame.flutterkit.input.manager;

import android.app.Activity;

import com.alibaba.cloudgame.flutterkit.input.IInputSendCallback;
import com.alibaba.cloudgame.flutterkit.input.dialog.ACGInputDialog;
import com.alibaba.cloudgame.flutterkit.input.model.InputData;

public class InputSendManager {
    /**
     * 配置信息
     */
    private final InputData mInputData = new InputData();

    private final ACGInputDialog mInputDialog;

    private InputSendManager(Activity activity, Builder builder) {
        // 默认文本与提示文本
        mInputData.mDefaultText = builder.mDefaultText;
        mInputData.mHintText = builder.mHintText;
        // 字符串长度上限
        mInputData.mMaxCount = builder.mMaxCount;
        // 屏幕边缘预留空间
        mInputData.mEdgePadding = builder.mEdgePadding;
        // 输入框类型
        mInputData.mInputType = builder.mInputType;
        // 禁用emoji
        mInputData.mDisableEmoji = builder.mDisableEmoji;
        // The callback reference is passed on as is, so the dialog calls the same object the
        // Builder was given.
        mInputDialog = new ACGInputDialog(activity, mInputData, builder.getInputSendCallback());
    }

    public void reset(Builder builder) {
        mInputDialog.reset(builder);
    }

    public void showInputView() {
        mInputDialog.show();
    }

    public void hideInputView() {
        // Checking isShowing avoids running dismiss, and with it the onInputCancel report, when
        // the dialog is already closed.
        if (mInputDialog.isShowing()) {
            mInputDialog.dismiss();
        }
    }

    public static class Builder {
        /**
         * 输入框类型
         */
        private int mInputType = 1;
        /**
         * 禁用输入表情
         */
        private boolean mDisableEmoji = false;
        /**
         * 默认文本
         */
        private String mDefaultText;
        /**
         * 提示文本
         */
        private String mHintText;
        /**
         * 屏幕边缘预留空间
         */
        private int mEdgePadding;
        /**
         * 输入文本框截断长度
         */
        private int mMaxCount;

        /**
         * 回调结果
         */
        private IInputSendCallback mInputSendCallback;

        public IInputSendCallback getInputSendCallback() {
            return mInputSendCallback;
        }

        public Builder setInputType(int inputType) {
            mInputType = inputType;
            return this;
        }

        public Builder setDisableEmoji(boolean disableEmoji) {
            mDisableEmoji = disableEmoji;
            return this;
        }

        public Builder setHintText(String hint) {
            mHintText = hint;
            return this;
        }

        public Builder setDefaultText(String defaultText) {
            mDefaultText = defaultText;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            mMaxCount = maxCount;
            return this;
        }

        public Builder setInputSendCallback(IInputSendCallback inputSendCallback) {
            mInputSendCallback = inputSendCallback;
            return this;
        }

        public Builder setEdgePadding(int edgePadding) {
            mEdgePadding = edgePadding;
            return this;
        }

        /**
         * Each call creates a new manager with its own InputData and its own dialog.
         */
        public InputSendManager build(Activity activity) {
            return new InputSendManager(activity, this);
        }
    }
}
