/*
 * Implements a centered, rounded white dialog whose child views are built in code rather than from
 * a layout file. Builder fills one CGDialogParam, create constructs the dialog shell, and apply
 * adds only the views the param needs: an image, a title, a message, and either one full-width
 * confirm button or a cancel/confirm pair. Views are stacked vertically in the order apply creates
 * them. A button click dismisses the dialog, then runs that button's listener, or with no listener
 * falls back to afterActionNav, which reads the button's type and valueMap.
 */
package com.alibaba.cg.ott.joystick.ui.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.cg.ott.joystick.R;

import java.io.Serializable;
import java.util.HashMap;

public class CGDialog extends Dialog implements View.OnClickListener {
    /**
     * Values for a button's type, compared against it by closeCurrentPage and closeOnly.
     */
    public static final String TYPE_CLOSE_CURRENT_PAGE = "CLOSE_CURRENT_PAGE";
    public static final String TYPE_CLOSE = "CLOSE";

    /**
     * Map key under which getButtonActionValue reads a button's action value from its valueMap.
     */
    public static final String KEY_VALUE_TOAST = "ANDROID_APP";
    private Context mContext;
    /**
     * Param last passed to apply. onClick reads listeners and actions from it, so it stays null
     * until Builder.create runs apply.
     */
    private CGDialogParam mCGDialogParam;
    private ImageView mDrawableView;
    private TextView mTitleView;
    private TextView mMessageView;
    /**
     * Set by createSingleBtnView or by createDoubleBtnView, whichever apply picks. The null check
     * in apply stops the other path from creating a second confirm view.
     */
    private TextView mConfirmView;
    /**
     * Exists only in the two-button layout. In single style it stays null, so onClick never
     * matches it and apply skips its text.
     */
    private TextView mCancelView;
    private LinearLayout mDialogRoot;
    private LinearLayout mDoubleBtnContainer;

    /**
     * Order matters. mContext must be set before createDialogRoot, because every view uses
     * getDialogContext, and applyRoudRect only acts once mDialogRoot exists. Content views are
     * added later by apply.
     */
    public CGDialog(@NonNull Context context) {
        super(context, R.style.JoyStickDialogStyle);
        mContext = context;
        createDialogRoot();
        setWindowStyle();
        applyRoudRect();
    }

    /**
     * Full-width image added with a 24dp top gap. It is created only when drawableId is non-null.
     */
    private void createDrawableView() {
        mDrawableView = new ImageView(getDialogContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.topMargin = dp2px(24);
        mDialogRoot.addView(mDrawableView, layoutParams);
    }

    /**
     * Created only for a non-empty title. The 24dp side and top margins and 26dp bottom margin
     * space it from the message below.
     */
    private void createTitleView() {
        mTitleView = new TextView(getDialogContext());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(0xff333333);
        mTitleView.setIncludeFontPadding(false); // 除去上下间距

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.leftMargin = dp2px(24);
        layoutParams.topMargin = dp2px(24);
        layoutParams.rightMargin = dp2px(24);
        layoutParams.bottomMargin = dp2px(26);
        mDialogRoot.addView(mTitleView, layoutParams);
    }

    private void createMessageView() {
        mMessageView = new TextView(getDialogContext());
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMessageView.setTypeface(Typeface.DEFAULT);
        mMessageView.setEllipsize(TextUtils.TruncateAt.END);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setTextColor(0xff333333);
        mMessageView.setIncludeFontPadding(false); // 除去上下间距
        // Lets long text scroll inside the view, since the root has a fixed height of 152dp.
        mMessageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mMessageView.setPadding(0, dp2px(4), 0, 0);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.leftMargin = dp2px(24);
        layoutParams.topMargin = dp2px(24);
        layoutParams.rightMargin = dp2px(24);
        layoutParams.bottomMargin = dp2px(26);
        mDialogRoot.addView(mMessageView, layoutParams);
    }

    /**
     * Single-style button: a full-width, 45dp-tall orange text button with no background drawable.
     * It is added directly to the root, below any title or message.
     */
    private void createSingleBtnView() {
        mConfirmView = new TextView(getDialogContext());
        mConfirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mConfirmView.setTypeface(Typeface.DEFAULT_BOLD);
        mConfirmView.setEllipsize(TextUtils.TruncateAt.END);
        mConfirmView.setGravity(Gravity.CENTER);
        mConfirmView.setTextColor(0xffff4d00);
        mConfirmView.setMaxLines(1);
        mConfirmView.setSingleLine(true);
        mConfirmView.setIncludeFontPadding(false);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(45));
        layoutParams.gravity = Gravity.CENTER;
        mDialogRoot.addView(mConfirmView, layoutParams);
        mConfirmView.setOnClickListener(this);
    }

    /**
     * Builds a horizontal row, 36dp tall with 33dp side margins, holding cancel on the left and
     * confirm on the right. Both buttons get this dialog as their click listener, so onClick tells
     * them apart by reference.
     */
    private void createDoubleBtnView() {
        mDoubleBtnContainer = new LinearLayout(getDialogContext());
        mDoubleBtnContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(36));

        layoutParams.leftMargin = dp2px(33);
        layoutParams.rightMargin = dp2px(33);

        mCancelView = new TextView(getDialogContext());
        mCancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mCancelView.setTypeface(Typeface.DEFAULT_BOLD);
        mCancelView.setEllipsize(TextUtils.TruncateAt.END);
        mCancelView.setGravity(Gravity.CENTER);
        mCancelView.setTextColor(0xffa6a6a6);
        mCancelView.setMaxLines(1);
        mCancelView.setSingleLine(true);
        mCancelView.setIncludeFontPadding(false);
        Drawable cancle_bg  = getDialogContext().getDrawable(R.drawable.cg_j_dialog_cancle_bg);
        mCancelView.setBackground(cancle_bg);

        // Zero width with weight 1 splits the row evenly. Example: with a 300dp root, the row is
        // 300 - 66 = 234dp wide, and after the 18dp gap each button gets 108dp.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams2.weight = 1.0f;
        layoutParams2.rightMargin = dp2px(18);
        layoutParams2.gravity = Gravity.CENTER;

        mDoubleBtnContainer.addView(mCancelView, layoutParams2);
        mCancelView.setOnClickListener(this);

        mConfirmView = new TextView(getDialogContext());
        mConfirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mConfirmView.setTypeface(Typeface.DEFAULT_BOLD);
        mConfirmView.setEllipsize(TextUtils.TruncateAt.END);
        mConfirmView.setGravity(Gravity.CENTER);
        mConfirmView.setTextColor(0xffffffff);
        mConfirmView.setMaxLines(1);
        mConfirmView.setSingleLine(true);
        Drawable confirm_bg = getDialogContext().getDrawable(R.drawable.cg_j_dialog_confirm_bg);
        mConfirmView.setBackground(confirm_bg);
        mConfirmView.setIncludeFontPadding(false);

        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams3.weight = 1.0f;
        layoutParams3.gravity = Gravity.CENTER;
        mDoubleBtnContainer.addView(mConfirmView, layoutParams3);
        mConfirmView.setOnClickListener(this);

        // Added to the root only after both buttons, so the row lands below the title and message
        // created earlier in apply.
        mDialogRoot.addView(mDoubleBtnContainer, layoutParams);
    }

    /**
     * Root is the dialog's entire content. It is a vertical, centered LinearLayout with a white
     * background, fixed at 300x152dp, that apply later fills.
     */
    private void createDialogRoot() {
        mDialogRoot = new LinearLayout(getDialogContext());
        mDialogRoot.setBackgroundColor(Color.WHITE);
        mDialogRoot.setOrientation(LinearLayout.VERTICAL);
        mDialogRoot.setGravity(Gravity.CENTER);
        mDialogRoot.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

        // Fixed size, so extra content is clipped or must scroll rather than grow the dialog. At
        // density 2.0 this is 600x304px.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dp2px(300), dp2px(152));
        setContentView(mDialogRoot, layoutParams);
    }

    /**
     * Converts dp to pixels with the context's display metrics, truncating the fraction. Example:
     * 24dp at density 2.75 is 66px, and 12dp at 1.5 is 18px.
     */
    int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDialogContext().getResources().getDisplayMetrics());
    }

    /**
     * Centers the window, dims what lies behind it to half, and sizes it to wrap the fixed-size
     * root.
     */
    private void setWindowStyle() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setDimAmount(0.5f);

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // An empty drawable plus zero decor padding removes the default window frame, so only the
        // root's own background shows.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Rounds the root's corners by clipping it to a rounded-rectangle outline with a 12dp radius.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void applyRoudRect() {
        // Only true when createDialogRoot ran first, which the constructor guarantees.
        if (mDialogRoot != null) {
            com.calbetra.agileplugin.redirect.Window.setBackgroundDrawableResource(getWindow(), android.R.color.transparent);
            final int Radius = dp2px(12);

            if (Radius > 0) {
                mDialogRoot.setClipToOutline(true);
            } else {
                mDialogRoot.setClipToOutline(false);
            }

            mDialogRoot.setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    // An outline alpha of 0 means the outline casts no visible shadow; it still
                    // defines the clip shape.
                    outline.setAlpha(0);
                    // Uses the view's current size on each outline query, so the rounding follows
                    // the root's laid-out bounds.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Radius);
                }
            });
        }
    }


    Context getDialogContext() {
        return mContext;
    }

    /**
     * Creates views in order: image, title, message, then buttons. That call order is the vertical
     * order on screen. Each view is built at most once, and an absent field means its view is
     * never added, so no gap is left for it.
     */
    private void apply(@NonNull CGDialogParam dialogParam) {
        this.mCGDialogParam = dialogParam;
        if (hasDrawable(dialogParam)) {
            if (mDrawableView == null) {
                createDrawableView();
            }
        }
        if (hasTitle(dialogParam)) {
            if (mTitleView == null) {
                createTitleView();
            }
        }

        if (hasSubTitle(dialogParam)) {
            if (mMessageView == null) {
                createMessageView();
            }
        }

        // Exactly one button layout is built per dialog: the single confirm button or the
        // cancel/confirm row.
        if (isSingleButton(dialogParam)) {
            if (mConfirmView == null) {
                createSingleBtnView();
            }
        } else {
            if (mDoubleBtnContainer == null) {
                createDoubleBtnView();
            }
        }

        // Applied from the param, so these override Dialog defaults. The Builder leaves both false
        // unless set.
        setCanceledOnTouchOutside(dialogParam.outSideSideCancelable);
        setCancelable(dialogParam.cancelable);

        // The image view exists only when drawableId is non-null, so in practice this sets the
        // image and shows it.
        if (mDrawableView != null && dialogParam.drawableId != null) {
            if (dialogParam.drawableId != null) {
                mDrawableView.setImageResource(dialogParam.drawableId);
                mDrawableView.setVisibility(View.VISIBLE);
            } else {
                mDrawableView.setVisibility(View.GONE);
            }
        }

        // The title view is created only for a non-empty title, so this shows it with that text.
        if (mTitleView != null && !TextUtils.isEmpty(dialogParam.title)) {
            if (!TextUtils.isEmpty(dialogParam.title)) {
                mTitleView.setText(dialogParam.title);
                mTitleView.setVisibility(View.VISIBLE);
            } else {
                mTitleView.setVisibility(View.GONE);
            }
        }

        // Hides the message when subTitle is empty, and otherwise shows the text.
        if (mMessageView != null) {
            if (!TextUtils.isEmpty(dialogParam.subTitle)) {
                mMessageView.setText(dialogParam.subTitle);
                mMessageView.setVisibility(View.VISIBLE);
            } else {
                mMessageView.setVisibility(View.GONE);
            }
        }

        // An empty or null title leaves the button with no text. In single style mCancelView is
        // null, so the cancel title is ignored.
        String btnType = getButtonTitle(dialogParam, true);
        if (mCancelView != null && !TextUtils.isEmpty(btnType)) {
            mCancelView.setText(btnType);
        }

        btnType = getButtonTitle(dialogParam, false);
        if (mConfirmView != null && !TextUtils.isEmpty(btnType)) {
            mConfirmView.setText(btnType);
        }
    }

    /**
     * Returns "" instead of null when there is no param or button, so callers can test the result
     * with TextUtils.isEmpty.
     */
    private String getButtonType(CGDialogParam param, boolean isCancle) {
        CGDialogButton btn = getButtonItem(param, isCancle);
        if (btn != null) {
            return btn.type;
        }
        return "";
    }

    private String getButtonTitle(CGDialogParam param, boolean isCancle) {
        CGDialogButton btn = getButtonItem(param, isCancle);
        if (btn != null) {
            return btn.title;
        }
        return "";
    }

    /**
     * Yields null when valueMap exists but lacks the key, and "" when there is no button or map.
     */
    private String getButtonActionValue(CGDialogParam param, boolean isCancle) {
        CGDialogButton btn = getButtonItem(param, isCancle);
        if (btn != null && btn.valueMap != null) {
            return btn.valueMap.get(KEY_VALUE_TOAST);
        }
        return "";
    }

    /**
     * Picks the cancel or confirm button from the param, or null when there is no param.
     */
    private CGDialogButton getButtonItem(CGDialogParam param, boolean isCancle) {
        if (param != null) {
            return isCancle ? param.cancelBtn : param.confirmBtn;
        }
        return null;
    }

    boolean isGame(@NonNull CGDialogParam param) {
        if (param != null) {
            return param.isGame;
        }
        return false;
    }

    boolean hasDrawable(@NonNull CGDialogParam param) {
        return param != null && param.drawableId != null;
    }

    boolean hasTitle(@NonNull CGDialogParam param) {
        return param != null && !TextUtils.isEmpty(param.title);
    }

    boolean hasSubTitle(@NonNull CGDialogParam param) {
        return param != null && !TextUtils.isEmpty(param.subTitle);
    }

    /**
     * Single when no cancel button exists or singleStyle is set. Example: the Builder with only
     * setConfirmButton gives single; adding setCancleButton gives double unless
     * setSingleStyle(true) is also called.
     */
    boolean isSingleButton(@NonNull CGDialogParam param) {
        return param != null && (param.cancelBtn == null
                || param.singleStyle);
    }

    /**
     * Dismisses before notifying, so the dialog is already closing when the listener runs. A
     * listener takes priority over afterActionNav.
     */
    @Override
    public void onClick(View v) {
        if (v == mCancelView) {
            dismiss();
            View.OnClickListener listener = getCancelListener();
            if (listener != null) {
                listener.onClick(v);
            } else {
                afterActionNav(true);
            }
        } else if (v == mConfirmView) {
            dismiss();
            View.OnClickListener listener = getConfirmListener();
            if (listener != null) {
                listener.onClick(v);
            } else {
                afterActionNav(false);
            }
        }
    }

    private View.OnClickListener getCancelListener() {
        if (mCGDialogParam != null && mCGDialogParam.cancelBtn != null) {
            return mCGDialogParam.cancelBtn.listener;
        }
        return null;
    }

    private View.OnClickListener getConfirmListener() {
        if (mCGDialogParam != null && mCGDialogParam.confirmBtn != null) {
            return mCGDialogParam.confirmBtn.listener;
        }
        return null;
    }

    /**
     * Proceeds only when the button has both a type and a value under KEY_VALUE_TOAST, as set by
     * setCancleButtonAction or setConfirmButtonAction.
     */
    private void afterActionNav(boolean isCancle) {
        String type = getButtonType(mCGDialogParam, isCancle);
        String actionValue = getButtonActionValue(mCGDialogParam, isCancle);

        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(actionValue)) {
            if (isCancle) {
                if (!closeCurrentPage(type)) {
                    closeOnly(type);
                }
            }
        }
    }

    private boolean closeCurrentPage(String type) {
        return TextUtils.equals(TYPE_CLOSE_CURRENT_PAGE, type);
    }

    private boolean closeOnly(String type) {
        return TextUtils.equals(TYPE_CLOSE, type);
    }

    /**
     * Returns null when Uri.parse throws, after printing the stack trace.
     */
    private Uri parseUri(String data) {
        try {
            return Uri.parse(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One button's data. title and listener come from setCancleButton or setConfirmButton; type
     * and valueMap come from the matching Action setter.
     */
    static class CGDialogButton implements Serializable {
        public String type;
        public String title;
        public View.OnClickListener listener;
        public HashMap<String, String> valueMap;
    }

    /**
     * All inputs for one dialog, filled by Builder and read by apply, onClick and the helpers. A
     * null drawableId means no image, and a null cancelBtn forces single style.
     */
    static class CGDialogParam implements Serializable {
        public Integer drawableId;
        public boolean cancelable;
        public boolean isGame;
        public boolean outSideSideCancelable;
        public String title;
        public String subTitle;
        public CGDialogButton cancelBtn;
        public CGDialogButton confirmBtn;
        public boolean singleStyle;
    }

    /**
     * Collects settings into one CGDialogParam. The dialog is built only when create or show runs.
     */
    public static class Builder {
        private Context mContext;
        private CGDialogParam mCGDialogParam;

        public Builder(Context context) {
            mContext = context;
            mCGDialogParam = new CGDialogParam();
        }

        public Builder setDrawableId(Integer drawableId) {
            mCGDialogParam.drawableId = drawableId;
            return this;
        }

        public Builder setTitle(String title) {
            mCGDialogParam.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            mCGDialogParam.subTitle = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCGDialogParam.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCGDialogParam.outSideSideCancelable = cancel;
            return this;
        }

        /**
         * Creates the cancel button on first use and keeps any type and valueMap already set.
         * Calling this at all, even with null arguments, switches to two buttons unless single
         * style is on.
         */
        public Builder setCancleButton(String title, View.OnClickListener listener) {
            if (mCGDialogParam.cancelBtn == null) {
                mCGDialogParam.cancelBtn = new CGDialogButton();
            }
            mCGDialogParam.cancelBtn.title = title;
            mCGDialogParam.cancelBtn.listener = listener;
            return this;
        }

        /**
         * Shares one cancel button object with setCancleButton, so the two calls can run in either
         * order.
         */
        public Builder setCancleButtonAction(String type, HashMap<String, String> data) {
            if (mCGDialogParam.cancelBtn == null) {
                mCGDialogParam.cancelBtn = new CGDialogButton();
            }

            mCGDialogParam.cancelBtn.type = type;
            mCGDialogParam.cancelBtn.valueMap = data;
            return this;
        }


        public Builder setConfirmButton(String title, View.OnClickListener listener) {
            if (mCGDialogParam.confirmBtn == null) {
                mCGDialogParam.confirmBtn = new CGDialogButton();
            }
            mCGDialogParam.confirmBtn.title = title;
            mCGDialogParam.confirmBtn.listener = listener;
            return this;
        }

        public Builder setConfirmButtonAction(String type, HashMap<String, String> data) {
            if (mCGDialogParam.confirmBtn == null) {
                mCGDialogParam.confirmBtn = new CGDialogButton();
            }

            mCGDialogParam.confirmBtn.type = type;
            mCGDialogParam.confirmBtn.valueMap = data;
            return this;
        }

        public Builder setSingleStyle(boolean singleStyle) {
            mCGDialogParam.singleStyle = singleStyle;
            return this;
        }

        public Builder setIsGame(boolean isGame) {
            mCGDialogParam.isGame = isGame;
            return this;
        }

        /**
         * Each call builds a new dialog from the same param object, so later Builder changes also
         * reach that param.
         */
        public CGDialog create() {
            CGDialog CGDialog = new CGDialog(mContext);
            CGDialog.apply(mCGDialogParam);
            return CGDialog;
        }

        /**
         * Builds the dialog, shows it, and returns it so the caller can dismiss it later.
         */
        public CGDialog show() {
            CGDialog CGDialog = create();
            CGDialog.show();
            return CGDialog;
        }

    }
}
