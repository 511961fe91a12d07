/*
 * A full-screen modal dialog with a title, an optional message, positive and negative buttons and
 * a close icon. Callers store content and listeners through the setters, and onCreate copies them
 * into the layout when the dialog is first created. So the setters must run before the first show
 * for their texts and movement method to appear. Every tap goes to onClick, which picks the
 * handler by view id. It forwards the tap to the matching listener and dismisses the dialog only
 * when that listener is set.
 */
package com.quatero.cloudgame.widget.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatero.cloudgame.framework.R;

public class QWNormalDialog extends Dialog implements View.OnClickListener {
    
    private OnDialogClickListener mOnDialogClickListener;
    private View.OnClickListener mOnCloseListener;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private String mPositiveText;
    private String mNegativeText;
    /**
     * Kept as a field so setData can hide it after creation. It is null until onCreate runs, and
     * then setData only stores the texts.
     */
    private TextView mNegativeButton;
    /**
     * Read only in onCreate. When it is null the message keeps the TextView's default movement
     * method.
     */
    private MovementMethod mMovementMethod;
    
    public QWNormalDialog(@NonNull Context context) {
        this(context, R.style.QW_Common_Dialog);
    }
    
    public QWNormalDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.qw_common_dialog_layout);
        TextView titleView = findViewById(R.id.qw_dialog_title);
        titleView.setText(mTitle);
        TextView messageView = findViewById(R.id.qw_dialog_message);
        // TextUtils.isEmpty is true for both null and "", so either value hides the message row
        // entirely.
        if (TextUtils.isEmpty(mMessage)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(mMessage);
            messageView.setVisibility(View.VISIBLE);
        }
        if (mMovementMethod != null) {
            messageView.setMovementMethod(mMovementMethod);
        }
        TextView positiveButton = findViewById(R.id.qw_dialog_positive_text);
        mNegativeButton = findViewById(R.id.qw_dialog_negative_text);
        // An empty positive text leaves whatever text the layout gives the button.
        if (!TextUtils.isEmpty(mPositiveText)) {
            positiveButton.setText(mPositiveText);
        }
        // An empty negative text hides the button. It never comes back, because nothing later sets
        // it VISIBLE again.
        if (!TextUtils.isEmpty(mNegativeText)) {
            mNegativeButton.setText(mNegativeText);
        } else {
            mNegativeButton.setVisibility(View.GONE);
        }
        // All three clickable views share this dialog as their listener, and onClick tells them
        // apart by id.
        positiveButton.setOnClickListener(this);
        mNegativeButton.setOnClickListener(this);
        
        ImageView closeIcon = findViewById(R.id.qw_dialog_close_icon);
        closeIcon.setOnClickListener(this);
        
        Window window = getWindow();
        // getWindow can return null, so the full-screen setup is skipped in that case.
        if (window != null) {
            hideStateBarAndNavigation(window);
            // The decor padding is cleared so that the MATCH_PARENT size set below reaches the
            // screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            // The colour resource replaces the theme's window background across the whole
            // full-screen window.
            window.setBackgroundDrawableResource(R.color.color_000000_a50);
        }
    }
    
    /**
     * 隐藏虚拟按键和状态栏
     */
    private void hideStateBarAndNavigation(@NonNull final Window window) {
        // Any exception from setting the flags is printed and swallowed, so the dialog still shows
        // with the bars visible.
        try {
            // LAYOUT_STABLE, LAYOUT_FULLSCREEN and LAYOUT_HIDE_NAVIGATION lay content out behind
            // the bars. IMMERSIVE_STICKY lets a swipe reveal the bars briefly before they hide
            // again.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |

                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void setData(CharSequence title, CharSequence message, String positiveStr, String negativeStr) {
        mTitle = title;
        mMessage = message;
        mPositiveText = positiveStr;
        mNegativeText = negativeStr;
        // Only the negative button's visibility is pushed to views already created. New title,
        // message or button texts are not shown once the dialog exists.
        if (TextUtils.isEmpty(mNegativeText) && mNegativeButton != null) {
            mNegativeButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * Takes effect only if set before onCreate.
     */
    public void setMessageTextMovementMethod(MovementMethod movementMethod) {
        mMovementMethod = movementMethod;
    }
    
    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mOnDialogClickListener = listener;
    }
    
    public void setOnCloseListener(View.OnClickListener listener) {
        mOnCloseListener = listener;
    }
    
    @Override
    public void onClick(View v) {
        // If the matching listener is null, the tap does nothing and the dialog stays open. For
        // example, tapping the close icon with no close listener set does not dismiss it.
        if (v.getId() == R.id.qw_dialog_negative_text) {
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.onNegativeClick();
                // The listener runs before dismiss, so its code still sees the dialog showing.
                dismiss();
            }
        } else if (v.getId() == R.id.qw_dialog_positive_text) {
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.onPositiveClick();
                dismiss();
            }
        } else if (v.getId() == R.id.qw_dialog_close_icon) {
            if (mOnCloseListener != null) {
                mOnCloseListener.onClick(v);
                dismiss();
            }
        }
    }
    
    public interface OnDialogClickListener {
        void onNegativeClick();
        
        void onPositiveClick();
    }
}
