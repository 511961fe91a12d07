/*
 * Builds a white, round-cornered, centred dialog entirely in code. It can hold an optional image,
 * a title, a message, and either one confirm button or a cancel/confirm pair. A Builder gathers
 * settings into a CGDialogParam. create() constructs the dialog: the constructor builds the root
 * layout, styles the window and clips the corners, then apply() adds only the child views the
 * param needs and copies its text and flags into them. A button click dismisses the dialog, then
 * runs that button's listener if one is set; otherwise afterActionNav uses the button's type and
 * its KEY_VALUE_TOAST value to finish the top activity or open a URI.
 */
package com.quatero.cloudgame.widget.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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

import com.calbetra.agileplugin.redirect.Resources;
import com.quatero.cloudgame.framework.R;
import com.quatero.cloudgame.widget.ContextUtil;
import com.taobao.android.nav.Nav;
import com.taobao.application.common.ApmManager;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The dialog is the click listener for both buttons, and onClick tells them apart by comparing the
 * clicked view's reference with mCancelView and mConfirmView.
 */
public class CGDialog extends Dialog implements View.OnClickListener {
    /**
     * Cancel-button action type that makes afterActionNav finish the activity returned by
     * ApmManager.getTopActivity().
     */
    public static final String TYPE_CLOSE_CURRENT_PAGE = "CLOSE_CURRENT_PAGE";
    /**
     * Key into a button's valueMap. The value stored under it is the action value, and for the
     * confirm button it is parsed as the URI to open.
     */
    public static final String KEY_VALUE_TOAST = "ANDROID_APP";
    /**
     * Cancel-button action type that adds nothing beyond the dismiss that onClick already
     * performed.
     */
    public static final String TYPE_CLOSE = "CLOSE";
    /**
     * Starts as the constructor's context; getDialogContext replaces a null here with
     * ContextUtil.getContext().
     */
    private Context mContext;
    /**
     * Param most recently passed to apply; onClick and afterActionNav read button listeners and
     * actions from it after the dialog is shown.
     */
    private CGDialogParam mCGDialogParam;
    private View mVerticiclDivider;
    private View mHorizontalDivider;
    /**
     * Child views are created lazily by apply, so null means apply has not needed that view yet.
     * mConfirmView is shared by the single-button and two-button layouts.
     */
    private ImageView mDrawableView;
    private TextView mTitleView;
    private TextView mMessageView;
    private TextView mCancelView;
    private TextView mConfirmView;
    private LinearLayout mDoubleBtnContainer;
    /**
     * Vertical root that every child is appended to, so the order of the create calls in apply
     * sets the top-to-bottom order.
     */
    private LinearLayout mDialogRoot;

    /**
     * createDialogRoot must run before applyRoudRect, because applyRoudRect does nothing while
     * mDialogRoot is null; the content views are added later by apply.
     */
    public CGDialog(@NonNull Context context) {
        super(context, R.style.CGDialogStyle);
        // Stored before createDialogRoot because dp2px and every view constructor go through
        // getDialogContext.
        this.mContext = context;
        createDialogRoot();
        setWindowStyle();
        applyRoudRect();
    }

    /**
     * The root is 300dp wide with a height that wraps its content. It has 24dp of top padding and
     * none at the bottom, so the bottom spacing comes from the buttons' 24dp bottom margins.
     */
    private void createDialogRoot() {
        mDialogRoot = new LinearLayout(getDialogContext());
        mDialogRoot.setBackgroundColor(Color.WHITE);
        mDialogRoot.setOrientation(LinearLayout.VERTICAL);
        mDialogRoot.setGravity(Gravity.CENTER);
        mDialogRoot.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        // For example, at a display density of 2.0, dp2px(300) gives a 600px wide root.
        ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialogRoot.setPadding(0, dp2px(24), 0, 0);
        setContentView(mDialogRoot, lps);
    }

    /**
     * The image spans the full root width, and its 24dp top margin adds to the root's 24dp top
     * padding.
     */
    private void createDrawableView() {
        mDrawableView = new ImageView(getDialogContext());
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.topMargin = dp2px(24);
        mDialogRoot.addView(mDrawableView, lps);
    }

    /**
     * Title is 15sp bold dark grey, centred, with 24dp side margins, and is ellipsized at the end
     * when it cannot fit.
     */
    private void createTitleView() {
        mTitleView = new TextView(getDialogContext());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(0xFF333333);
        mTitleView.setIncludeFontPadding(false);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.gravity = Gravity.CENTER_HORIZONTAL;
        lps.leftMargin = dp2px(24);
        lps.rightMargin = dp2px(24);
        mDialogRoot.addView(mTitleView, lps);
    }

    private void createMessageView() {
        mMessageView = new TextView(getDialogContext());
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mMessageView.setTypeface(Typeface.DEFAULT);
        mMessageView.setEllipsize(TextUtils.TruncateAt.END);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setTextColor(0xFF333333);
        mMessageView.setIncludeFontPadding(false);
        // ScrollingMovementMethod lets a long message scroll inside the TextView itself instead of
        // needing a surrounding ScrollView.
        mMessageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mMessageView.setPadding(0, dp2px(4), 0, 0);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.gravity = Gravity.CENTER_HORIZONTAL;
        lps.leftMargin = dp2px(15);
        lps.topMargin = dp2px(6);
        lps.rightMargin = dp2px(15);
        mDialogRoot.addView(mMessageView, lps);
    }

    /*
     * 分界线
     * */
    private void createHorizontalDivider() {
        // Full-width 1dp light-grey line placed 15dp below the previous child.
        mHorizontalDivider = new View(getDialogContext());
        mHorizontalDivider.setBackgroundColor(0xFFeaeaea);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(1));
        lps.topMargin = dp2px(15);
        mDialogRoot.addView(mHorizontalDivider, lps);
    }

    /*
     * 单按钮
     * */
    private void createSingleBtnView() {
        mConfirmView = new TextView(getDialogContext());
        mConfirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mConfirmView.setTypeface(Typeface.DEFAULT_BOLD);
        mConfirmView.setEllipsize(TextUtils.TruncateAt.END);
        mConfirmView.setGravity(Gravity.CENTER);
        mConfirmView.setTextColor(Color.WHITE);
        mConfirmView.setBackground(Resources.getDrawable(getDialogContext().getResources(), R.drawable.cg_dialog_confirm));
        mConfirmView.setMaxLines(1);
        mConfirmView.setSingleLine(true);
        mConfirmView.setIncludeFontPadding(false);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.gravity = Gravity.CENTER;
        // These fixed sizes replace the MATCH_PARENT and WRAP_CONTENT given to the constructor, so
        // the single button is always 108 by 36dp and centred.
        lps.width = dp2px(108);
        lps.height = dp2px(36);
        lps.topMargin = dp2px(24);
        lps.bottomMargin = dp2px(24);
        mDialogRoot.addView(mConfirmView, lps);
        // Routes the click to onClick, which recognises this view as the confirm button.
        mConfirmView.setOnClickListener(this);
    }

    /*
     *        双按钮
     * 取消   |    确定
     * */
    private void createDoubleBtnView() {
        // Horizontal row holding cancel on the left and confirm on the right. It is added to the
        // root only after both buttons are built.
        mDoubleBtnContainer = new LinearLayout(getDialogContext());
        mDoubleBtnContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lps_root = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 按钮
        mCancelView = new TextView(getDialogContext());
        mCancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mCancelView.setTypeface(Typeface.DEFAULT_BOLD);
        mCancelView.setEllipsize(TextUtils.TruncateAt.END);
        mCancelView.setGravity(Gravity.CENTER);
        mCancelView.setTextColor(0xFF00BFD6);
        mCancelView.setMaxLines(1);
        mCancelView.setBackground(Resources.getDrawable(getDialogContext().getResources(), R.drawable.cg_dialog_cancle));
        mCancelView.setSingleLine(true);
        mCancelView.setIncludeFontPadding(false);
        // The 0 width is overwritten on the next line by 108dp and no weight is set, so both
        // buttons keep a fixed size rather than sharing the row.
        LinearLayout.LayoutParams lps_cancel = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lps_cancel.width = dp2px(108);
        lps_cancel.height = dp2px(36);
        lps_cancel.topMargin = dp2px(24);
        // The row content is 33 + 108 + 18 + 108 = 267dp wide inside the 300dp root. Because the
        // row is start-aligned, 33dp is left on the right, matching the 33dp left margin.
        lps_cancel.leftMargin = dp2px(33);
        lps_cancel.bottomMargin = dp2px(24);
        lps_cancel.gravity = Gravity.CENTER;
        mDoubleBtnContainer.addView(mCancelView, lps_cancel);
        mCancelView.setOnClickListener(this);
        // 按钮
        mConfirmView = new TextView(getDialogContext());
        mConfirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mConfirmView.setTypeface(Typeface.DEFAULT_BOLD);
        mConfirmView.setEllipsize(TextUtils.TruncateAt.END);
        mConfirmView.setGravity(Gravity.CENTER);
        mConfirmView.setTextColor(Color.WHITE);
        mConfirmView.setBackground(Resources.getDrawable(getDialogContext().getResources(), R.drawable.cg_dialog_confirm));
        mConfirmView.setMaxLines(1);
        mConfirmView.setSingleLine(true);
        mConfirmView.setIncludeFontPadding(false);
        LinearLayout.LayoutParams lps_confirm = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lps_confirm.gravity = Gravity.CENTER;
        lps_confirm.width = dp2px(108);
        lps_confirm.height = dp2px(36);
        lps_confirm.topMargin = dp2px(24);
        // An 18dp gap separates the confirm button from the cancel button.
        lps_confirm.leftMargin = dp2px(18);
        lps_confirm.bottomMargin = dp2px(24);
        mDoubleBtnContainer.addView(mConfirmView, lps_confirm);
        mConfirmView.setOnClickListener(this);
        mDialogRoot.addView(mDoubleBtnContainer, lps_root);
    }

    /**
     * applyDimension multiplies by the display density, and the int cast truncates. For example,
     * 15dp at density 1.5 gives 22.5, which becomes 22px.
     */
    int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDialogContext().getResources().getDisplayMetrics());
    }

    private void setWindowStyle() {
        Window window = getWindow();
        //内容居中显示
        window.setGravity(Gravity.CENTER);
        //背景区透明度
        window.setDimAmount(0.5f);
        // With ADJUST_PAN, the window is panned rather than resized when the soft keyboard
        // appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // An empty BitmapDrawable draws nothing, so only mDialogRoot's white background is
        // visible. applyRoudRect later sets a transparent color resource in its place.
        window.setBackgroundDrawable(new BitmapDrawable());
        // Removing the decor padding and wrapping the window size lets the window match the 300dp
        // root exactly.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * setClipToOutline and ViewOutlineProvider need API 21, which is why the method is marked for
     * Lollipop.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void applyRoudRect() {
        if (mDialogRoot != null) {
            //设置dialog自己背景为透明
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Clipping is enabled only when the converted radius is positive. For example, at
            // density 2.0 the radius is 24px.
            final int radius = dp2px(12);// 圆角大小
            if (radius > 0) {
                // 切割圆角
                mDialogRoot.setClipToOutline(true);
            } else {
                mDialogRoot.setClipToOutline(false);
            }
            mDialogRoot.setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    // An outline alpha of 0 makes any shadow drawn from this outline fully
                    // transparent.
                    outline.setAlpha(0.0f);
                    // The outline is rebuilt from the view's current size each time it is
                    // requested, so the rounded clip follows the root as its height changes with
                    // content.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
        }
    }

    /**
     * Falls back to ContextUtil.getContext() only when no context was supplied, and caches that
     * result in mContext.
     */
    Context getDialogContext() {
        if (mContext == null) {
            mContext = ContextUtil.getContext();
        }
        return mContext;
    }

    /**
     * Runs in two phases: first it creates any missing views the param needs, then it copies data
     * into whatever views exist. Because creation is skipped for non-null views, a second apply on
     * the same dialog reuses its existing views.
     */
    private void apply(@NonNull CGDialogParam param) {
        this.mCGDialogParam = param;
        //渲染控件
        if (hasDrawable(param) && mDrawableView == null) {
            createDrawableView();
        }
        if (hasTitle(param) && mTitleView == null) {
            createTitleView();
        }
        if (hasSubTitle(param) && mMessageView == null) {
            createMessageView();
        }
        // On first apply, a param with no cancel button or with singleStyle set gets the single
        // confirm layout. A param with a cancel button and singleStyle false gets the two-button
        // row.
        if (isSingleButton(param) && mConfirmView == null) {
            createSingleBtnView();
        } else if (mDoubleBtnContainer == null) {
            createDoubleBtnView();
        }
        //数据同步
        setCanceledOnTouchOutside(param.outSideSideCancelable);
        setCancelable(param.cancelable);
        // The image is shown only when drawableId is non-null.
        if (mDrawableView != null && param.drawableId != null) {
            if (param.drawableId != null) {
                mDrawableView.setImageResource(param.drawableId);
                mDrawableView.setVisibility(View.VISIBLE);
            } else {
                mDrawableView.setVisibility(View.GONE);
            }
        }
        if (mTitleView != null && !TextUtils.isEmpty(param.title)) {
            if (!TextUtils.isEmpty(param.title)) {
                mTitleView.setText(param.title);
                mTitleView.setVisibility(View.VISIBLE);
            } else {
                mTitleView.setVisibility(View.GONE);
            }
        }
        // An empty or null subTitle hides an existing message view, so it takes no space in the
        // layout.
        if (mMessageView != null) {
            if (!TextUtils.isEmpty(param.subTitle)) {
                mMessageView.setText(param.subTitle);
                mMessageView.setVisibility(View.VISIBLE);
            } else {
                mMessageView.setVisibility(View.GONE);
            }
        }
        // Button text is set only when the button's title is non-empty; otherwise the view keeps
        // whatever text it already had.
        if (mCancelView != null) {
            String title = getButtonTitle(param, true);
            if (!TextUtils.isEmpty(title)) {
                mCancelView.setText(title);
            }
        }
        if (mConfirmView != null) {
            String title = getButtonTitle(param, false);
            if (!TextUtils.isEmpty(title)) {
                mConfirmView.setText(title);
            }
        }
    }

    /**
     * Returns "" when the param or button is missing, but returns null when the button exists with
     * no type. Callers guard against both with TextUtils.isEmpty.
     */
    private String getButtonType(CGDialogParam param, boolean isCancel) {
        String type = "";
        CGDialogButton mCGDialogButton = getButtonItem(param, isCancel);
        if (mCGDialogButton != null) {
            type = mCGDialogButton.type;
        }
        return type;
    }

    private String getButtonTitle(CGDialogParam param, boolean isCancel) {
        String title = "";
        CGDialogButton mCGDialogButton = getButtonItem(param, isCancel);
        if (mCGDialogButton != null) {
            title = mCGDialogButton.title;
        }
        return title;
    }

    /**
     * Yields null when the button exists but its map has no KEY_VALUE_TOAST entry, and "" when
     * there is no button or no map.
     */
    private String getButtonActionValue(CGDialogParam param, boolean isCancel) {
        String value = "";
        CGDialogButton mCGDialogButton = getButtonItem(param, isCancel);
        if (mCGDialogButton != null && mCGDialogButton.valueMap != null) {
            value = mCGDialogButton.valueMap.get(KEY_VALUE_TOAST);
        }
        return value;
    }

    /**
     * Picks cancelBtn or confirmBtn from the given param; a null param gives null, so the three
     * getters above fall back to their defaults.
     */
    private CGDialogButton getButtonItem(CGDialogParam param, boolean isCancel) {
        if (param != null) {
            if (isCancel) {
                return param.cancelBtn;
            } else {
                return param.confirmBtn;
            }
        }
        return null;
    }

    /**
     * Returns the isGame flag, or false for a null param.
     */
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
     * For example, a cancel button set with singleStyle false returns false, giving two buttons.
     * setSingleStyle(true) returns true even when a cancel button is configured.
     */
    boolean isSingleButton(@NonNull CGDialogParam param) {
        return param != null && (param.cancelBtn == null || param.singleStyle);
    }

    /**
     * Both branches dismiss before doing anything else, so a listener runs after the dialog has
     * closed. A non-null listener replaces the afterActionNav fallback entirely for that button.
     */
    @Override
    public void onClick(View v) {
        if (v == mCancelView) {
            dismiss();
            View.OnClickListener listener = getCancelListener();
            if (listener == null) {
                afterActionNav(true);
            } else {
                listener.onClick(v);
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

    /**
     * Reads from the param stored by apply; returns null before apply has run or when no cancel
     * button was configured.
     */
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
     * Does nothing unless both the type and the KEY_VALUE_TOAST value are non-empty, even for the
     * cancel-only types that never read the value. For example, cancel with type
     * CLOSE_CURRENT_PAGE and an empty map does not finish the activity.
     */
    private void afterActionNav(boolean isCancel) {
        String actionType = getButtonType(mCGDialogParam, isCancel);
        String actionValue = getButtonActionValue(mCGDialogParam, isCancel);
        if (!TextUtils.isEmpty(actionType) && !TextUtils.isEmpty(actionValue)) {
            if (isCancel) {
                if (closeCurrentPage(actionType)) {
                    // getTopActivity is called once to check for null and again to finish. The
                    // null check keeps the finish call from running when there is no top activity.
                    if (ApmManager.getTopActivity() != null) {
                        ApmManager.getTopActivity().finish();
                    }
                    return;
                }
                // CLOSE returns early, and any other cancel type also falls through to do nothing,
                // since the dialog is already dismissed.
                if (closeOnly(actionType)) {
                    return;
                }
            } else {
                // For confirm, the type only has to be non-empty; its value is not compared. The
                // stored action value is parsed and opened through Nav from mContext.
                Uri uri = parseUri(actionValue);
                if (mContext != null && uri != null) {
                    Nav.from(mContext).toUri(uri);
                }
            }
        }
    }

    private boolean closeCurrentPage(String actionType) {
        return TextUtils.equals(TYPE_CLOSE_CURRENT_PAGE, actionType);
    }

    private boolean closeOnly(String actionType) {
        return TextUtils.equals(TYPE_CLOSE, actionType);
    }

    /**
     * Any exception from parsing is printed and null is returned, and afterActionNav treats null
     * as no navigation.
     */
    private Uri parseUri(String value) {
        Uri uri = null;
        try {
            uri = Uri.parse(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Plain settings holder filled by Builder. Its booleans default to false, and a null
     * drawableId, title or subTitle means that part is not built.
     */
    static class CGDialogParam implements Serializable {
        public Integer drawableId;
        public String title;
        public String subTitle;
        public boolean outSideSideCancelable;
        public boolean cancelable;
        public boolean isGame;
        public boolean singleStyle;
        public CGDialogButton cancelBtn;
        public CGDialogButton confirmBtn;
    }

    /**
     * One button's label, click listener, action type and action map. Title and listener are set
     * by one Builder setter, while type and map are set by another.
     */
    static class CGDialogButton implements Serializable {
        public String title;
        public String type;
        public HashMap<String, String> valueMap;
        public View.OnClickListener listener;
    }

    /**
     * Every setter writes into the single param created in the constructor. create() hands that
     * same object to each dialog, so later setter calls change what earlier dialogs read when
     * clicked.
     */
    public static class Builder {
        private CGDialogParam mCGDialogParam;
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
            this.mCGDialogParam = new CGDialogParam();
        }

        public Builder setDrawableId(Integer drawableId) {
            mCGDialogParam.drawableId = drawableId;
            return this;
        }

        public Builder setTitle(String title) {
            mCGDialogParam.title = title;
            return this;
        }

        public Builder setMessage(String subTitle) {
            mCGDialogParam.subTitle = subTitle;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            mCGDialogParam.cancelable = isCancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean isCancelable) {
            mCGDialogParam.outSideSideCancelable = isCancelable;
            return this;
        }

        /**
         * Creates the cancel button on first use. Once a cancel button exists, isSingleButton
         * returns false unless setSingleStyle(true) is also called.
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
         * Keeps the caller's map by reference. afterActionNav reads only its KEY_VALUE_TOAST
         * entry.
         */
        public Builder setCancleButtonAction(String type, HashMap<String, String> uriMap) {
            if (mCGDialogParam.cancelBtn == null) {
                mCGDialogParam.cancelBtn = new CGDialogButton();
            }
            mCGDialogParam.cancelBtn.type = type;
            mCGDialogParam.cancelBtn.valueMap = uriMap;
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

        public Builder setConfirmButtonAction(String type, HashMap<String, String> uriMap) {
            if (mCGDialogParam.confirmBtn == null) {
                mCGDialogParam.confirmBtn = new CGDialogButton();
            }
            mCGDialogParam.confirmBtn.type = type;
            mCGDialogParam.confirmBtn.valueMap = uriMap;
            return this;
        }

        public Builder setSingleStyle(boolean single) {
            mCGDialogParam.singleStyle = single;
            return this;
        }

        /**
         * Despite the parameter name single, this sets the isGame flag.
         */
        public Builder setIsGame(boolean single) {
            mCGDialogParam.isGame = single;
            return this;
        }

        /**
         * apply runs before the dialog is returned, so the views exist and hold the Builder's data
         * before show() is called.
         */
        public CGDialog create() {
            CGDialog dialog = new CGDialog(mContext);
            dialog.apply(mCGDialogParam);
            return dialog;
        }

        /**
         * Builds the dialog through create() and shows it immediately; the returned dialog is
         * already visible.
         */
        public CGDialog show() {
            CGDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
