/*
 * Extends the touch panel so it can act as a text field for the soft keyboard. A long press
 * focuses the view and asks the keyboard to open, and each commit from the keyboard goes to the
 * input listener.
 */
package com.alibaba.cg.ott.joystickuikit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.cg.ott.service.protocol.IRcInputEventListener;

/**
 * Virtual mouse: the touch panel's mouse, plus typing. A long press opens the soft keyboard, and
 * the text it commits goes to the input listener.
 */
public class RcVirualMouseView extends RcTouchPanelView {
    private IRcInputEventListener mInputListener;

    public RcVirualMouseView(@NonNull Context context) {
        super(context);
        // Without touch-mode focusability, requestFocus in a long press would fail and the
        // keyboard could not attach.
        setFocusableInTouchMode(true);
    }

    public void setInputEventListener(IRcInputEventListener listener) {
        mInputListener = listener;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.showSoftInput(this, 0);
        }
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Returning true lets the input method treat this view as a text editor.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Plain text, with a send key as the keyboard's action.
        outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_SEND;
        // Not a full editor, so no text buffer is kept here; each committed chunk is forwarded as
        // it arrives.
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                // Text committed with no listener set is dropped, and the commit still reports
                // success.
                if (null != mInputListener) {
                    mInputListener.onTextChanged(text);
                }
                return true;
            }
        };
    }
}
