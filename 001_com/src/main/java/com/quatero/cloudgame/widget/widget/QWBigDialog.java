/*
 * A modal dialog with a title, an optional message, a positive and an optional negative button and
 * a close icon, drawn in a centred box of fixed aspect ratio. Callers pass texts through setData,
 * plus listeners and an optional message movement method, before the dialog is first shown.
 * onCreate inflates the layout, copies those fields into the views, routes all three clickable
 * views to onClick and sizes the window. onClick dispatches by view id to the matching listener
 * and then dismisses.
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
import com.quatero.cloudgame.widget.DisplayUtils;

public class QWBigDialog extends Dialog implements View.OnClickListener {

    /**
     * Design box of 552 by 304 dp. When the screen is too short, the box shrinks but keeps this
     * ratio.
     */
    private static final int MAX_WIDTH_DP = 552;
    private static final int MAX_HEIGHT_DP = 304;
    /**
     * Margin kept both above and below the dialog, which is why onCreate doubles it.
     */
    private static final int VERTICAL_MARGIN_DP = 30;

    private CharSequence mTitle;
    private CharSequence mMessage;
    private String mPositiveText;
    private String mNegativeText;
    private MovementMethod mMovementMethod;
    private OnDialogClickListener mOnDialogClickListener;
    /**
     * Kept as a field so that setData can still hide the button after onCreate has run.
     */
    private QWButtonLayout mNegativeButton;
    private View.OnClickListener mOnCloseListener;

    public QWBigDialog(@NonNull Context context) {
        this(context, R.style.QW_Common_Dialog);
    }

    public QWBigDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qw_big_dialog_layout);
        TextView title = (TextView) findViewById(R.id.qw_dialog_title);
        title.setText(mTitle);

        TextView message = (TextView) findViewById(R.id.qw_dialog_message);
        // A null or empty message removes the view from the layout, so it takes no space.
        if (TextUtils.isEmpty(mMessage)) {
            message.setVisibility(View.GONE);
        } else {
            message.setText(mMessage);
            message.setVisibility(View.VISIBLE);
        }
        if (mMovementMethod != null) {
            message.setMovementMethod(mMovementMethod);
        }

        QWButtonLayout positive = (QWButtonLayout) findViewById(R.id.qw_dialog_positive_text);
        mNegativeButton = (QWButtonLayout)  findViewById(R.id.qw_dialog_negative_text);
        // With no positive text, the button keeps the default label that QWButtonLayout sets
        // itself.
        if(!TextUtils.isEmpty(mPositiveText)){
            positive.setText(mPositiveText);
        }
        if(!TextUtils.isEmpty(mNegativeText)){
            mNegativeButton.setText(mNegativeText);
        }else {
            mNegativeButton.setVisibility(View.GONE);
        }
        // The positive button, the negative button and the close icon all share this dialog's
        // onClick, which tells them apart by id.
        positive.setOnClickListener(this);
        mNegativeButton.setOnClickListener(this);

        ImageView closeIcon = (ImageView) findViewById(R.id.qw_dialog_close_icon);
        closeIcon.setOnClickListener(this);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {

            //隐藏状态栏 底部小白条
            hideStateBarAndNavigation(dialogWindow);

            // The height limit is the screen height minus the margin on both sides. On a screen
            // 320dp tall this is 260dp, which is below 304dp, so the height becomes 260dp.
            int maxHeight = DisplayUtils.getHeightPixels() - (DisplayUtils.dip2px(VERTICAL_MARGIN_DP) << 1);
            int matchWidth = DisplayUtils.dip2px(MAX_WIDTH_DP);
            int matchHeight = DisplayUtils.dip2px(MAX_HEIGHT_DP);
            if (matchHeight > maxHeight) {
                matchHeight = maxHeight;
                // The width scales by the same factor. 552 * 260 / 304 gives about 472dp, computed
                // in float and then truncated.
                matchWidth = (int) ((float) (DisplayUtils.dip2px(MAX_WIDTH_DP) * matchHeight) / DisplayUtils.dip2px(MAX_HEIGHT_DP));
            }

            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);    //消除边距
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = matchWidth;
            lp.height = matchHeight;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Sets immersive flags on the decor view. Any exception is printed and swallowed, so the
     * dialog still opens.
     */
    private void hideStateBarAndNavigation(@NonNull Window window) {
        try {
            View decorView = window.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The texts reach the views only in onCreate, so this must be called before the first show.
     */
    public void setData(CharSequence title, CharSequence message, String positive, String negative) {
        mTitle = title;
        mMessage = message;
        mPositiveText = positive;
        mNegativeText = negative;
        // Once the views exist, only the negative button's hiding is applied here. The texts are
        // not refreshed.
        if(TextUtils.isEmpty(mNegativeText)&&mNegativeButton!=null){
            mNegativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Read only in onCreate, so it must be set before the first show.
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
        // Each branch calls its listener and dismisses only when that listener is set. Otherwise
        // the click leaves the dialog open.
        if (v.getId() == R.id.qw_dialog_negative_text) {
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.onNegativeClick();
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
        void onPositiveClick();

        void onNegativeClick();
    }

}
