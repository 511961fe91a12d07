/*
 * An EditText that reports, through an optional listener, the back key being released while the
 * keyboard receives key events first.
 */
package com.alibaba.cloudgame.flutterkit.input.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class ACGInputEditTextView extends EditText {

    private OnKeyBoardHideListener onKeyBoardHideListener;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // 判断按键是否是返回，并且是抬起事件
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Only ACTION_UP fires the listener, so one back press gives one call; the super call
            // still runs afterwards so the default pre-IME handling continues.
            if (onKeyBoardHideListener != null) {
                // 调用监听处理
                onKeyBoardHideListener.onKeyHide();
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    // 设置监听
    public void setOnKeyBoardHideListener(OnKeyBoardHideListener listener) {
        // Replaces any earlier listener, and null turns the notification off.
        onKeyBoardHideListener = listener;
    }

    // 定义一个监听接口
    public interface OnKeyBoardHideListener {
        void onKeyHide();
    }

    public ACGInputEditTextView(Context context) {
        super(context);
    }

    public ACGInputEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ACGInputEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
