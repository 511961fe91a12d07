/*
 * A key container that shows one text label. The label's layout is inflated into the container
 * itself, and the container gets a gray background. Helpers set the label's width, text and style,
 * and the container's active size.
 */
package com.alibaba.cg.ott.joystickuikit;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.cg.ott.joystick.R;

public class TextViewKey extends RcKeyContainer {
    private View mRootView;
    private Context mContext;
    TextView mTextView ;

    public TextViewKey(Context context) {
        this(context, null);
    }

    public TextViewKey(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewKey(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();

        setBackgroundColor(context.getResources().getColor(R.color.joystick_uikit_color_8E8E93));


    }

    private void initView() {
        // With this view as root, the layout's views are attached to the container, and the
        // returned root is the container itself.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.text_key_layout, this);


        mTextView = (TextView) mRootView.findViewById(R.id.rotate_textview);

    }

    public void setTextWid(int width){

        // The cast needs the label's parent in the layout to be a FrameLayout; the label is then
        // centered at the given width in pixels.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTextView.getLayoutParams();
        params.width =width;
        params.gravity = Gravity.CENTER;
        mTextView.setLayoutParams(params);
    }
    /**
     * Passes both values to the container's own setters.
     */
    public void setActive(int activeW, int activeH) {
        setActiveW(activeW);
        setActiveH(activeH);
    }

    public void setName(String name) {
        if(mTextView != null){
            mTextView.setText(name);
        }



    }

    public void setStyle(int style) {
        if(mTextView != null){
            // Below API 23 only the overload that takes a Context exists.
            if (Build.VERSION.SDK_INT < 23) {
                mTextView.setTextAppearance( mContext, style );
            } else {
                mTextView.setTextAppearance( style );
            }
        }

    }
}
