/*
 * A FrameLayout that inflates a button layout and wraps it. The layout holds a text label, an
 * optional background drawable and a right-aligned image. Its height and horizontal padding are
 * picked from XML style attributes. The constructor reads the attributes into fields, and initView
 * then builds the views from those fields. Subclasses can swap the inflated layout through
 * getLayoutRes.
 */
package com.quatero.cloudgame.widget.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbetra.agileplugin.redirect.Resources;
import com.quatero.cloudgame.framework.R;
import com.quatero.cloudgame.widget.DisplayUtils;

public class QWButtonLayout extends FrameLayout {

    protected TextView mButtonContent;
    /**
     * Default label. The constructor may overwrite it with null when the text attribute is absent,
     * so initView and setText fall back to this string again.
     */
    protected String mContent = "确定";
    protected int mContentColor = 0xffffffff;  //白色
    protected Drawable mBgResource;

    protected int mButtonSizeStyle;
    protected int mButtonHorizontalPaddingStyle;

    protected View mRootView;
    protected NiceImageView mBgImage;

    public QWButtonLayout(@NonNull Context context) {
        this(context, null);
    }

    public QWButtonLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QWButtonLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.QWButton);
        if (ta != null) {
            mContent = ta.getString(R.styleable.QWButton_text);
            // A missing textColor attribute falls back to the qw_default_color resource.
            mContentColor = ta.getColor(R.styleable.QWButton_textColor,
                    Resources.getColor(getResources(), R.color.qw_default_color));
            mBgResource = ta.getDrawable(R.styleable.QWButton_buttonBackground);

            //HACK:默认为大样式
            mButtonSizeStyle = ta.getInteger(R.styleable.QWButton_buttonSize, ButtonSizeStyle.big.getValue());
            // Unset padding style defaults to the big padding, just as unset size defaults to big.
            mButtonHorizontalPaddingStyle = ta.getInteger(R.styleable.QWButton_buttonPadding, ButtonHorizontalPaddingStyle.big.getValue());

            // The values are already copied into fields, so the array can be released before
            // initView reads them.
            ta.recycle();
        }

        this.initView();
    }

    /**
     * Any overriding layout must contain a TextView with id qw_button_content and a NiceImageView
     * with id qw_button_image, since initView casts both.
     */
    protected int getLayoutRes() {
        return R.layout.qw_button_default_layout;
    }

    private void initView() {
        // The view is not attached at inflation. It is added at the end of initView with explicit
        // wrap-content width and the chosen height.
        mRootView = com.calbetra.agileplugin.redirect.LayoutInflater.inflate(LayoutInflater.from(getContext()),
                getLayoutRes(), this, false);
        mButtonContent = (TextView) mRootView.findViewById(R.id.qw_button_content);
        mButtonContent.setText(TextUtils.isEmpty(mContent)?"确定":mContent);
        // A colour of 0 counts as unset, so the layout's own text colour is kept.
        if(mContentColor!=0) {
            mButtonContent.setTextColor(mContentColor);
        }
        if(mBgResource!=null) {
            mRootView.setBackground(mBgResource);
        }
        mBgImage = (NiceImageView) mRootView.findViewById(R.id.qw_button_image);

        this.setPaddingSize();

        int buttonHeight = this.getButtonHeight();

        // The image is 4dp shorter than the button and keeps a 114:74 ratio. At density 1, a big
        // 48px button gives a 44px image, and 114 * 44 / 74 = 67.78, truncated to 67px wide.
        int imageHeight = buttonHeight - DisplayUtils.dip2px(4);
        int imageWidth =  (int) (114 * imageHeight / 74f);
        android.widget.FrameLayout.LayoutParams imageParams =
                new android.widget.FrameLayout.LayoutParams(imageWidth,imageHeight);
        imageParams.gravity = Gravity.RIGHT;
        mBgImage.setLayoutParams(imageParams);

        android.widget.FrameLayout.LayoutParams layoutParams =
                new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,buttonHeight);
        this.addView(mRootView,layoutParams);
    }

    /**
     * Null or empty content restores the default label.
     */
    public void setText(String content){
        mContent = TextUtils.isEmpty(content)?"确定":content;
        if(mButtonContent!=null){
            mButtonContent.setText(mContent);
        }
    }

    /**
     * Any size value other than middle or small, including unknown integers, yields the 48dp
     * height.
     */
    private int getButtonHeight(){
        //HACK:默认为大尺寸
        int bigHeight = DisplayUtils.dip2px(48);
        int middleHeight = DisplayUtils.dip2px(44);
        int smallHeight = DisplayUtils.dip2px(36);
        int buttonHeight = bigHeight;
        if(mButtonSizeStyle == ButtonSizeStyle.middle.getValue()){
            buttonHeight = middleHeight;
        }else if(mButtonSizeStyle == ButtonSizeStyle.small.getValue()){
            buttonHeight = smallHeight;
        }
        return buttonHeight;
    }

    /**
     * Only the small style picks 24dp. Every other value gives 42dp on the left and right, with no
     * vertical padding.
     */
    private void setPaddingSize(){
        int bigPadding = DisplayUtils.dip2px(42);
        int smallPadding = DisplayUtils.dip2px(24);
        int paddingSize = bigPadding;
        if(mButtonHorizontalPaddingStyle == ButtonHorizontalPaddingStyle.small.getValue()){
            paddingSize = smallPadding;
        }
        mButtonContent.setPadding(paddingSize,0,paddingSize,0);
    }

    /**
     * The integer values match those read from the buttonSize attribute in the constructor.
     */
    public enum ButtonSizeStyle {
        big(0),
        middle(1),
        small(2);
        int mValue;

        ButtonSizeStyle(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum ButtonHorizontalPaddingStyle {
        big(0),
        small(1);
        int mValue;

        ButtonHorizontalPaddingStyle(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

}
