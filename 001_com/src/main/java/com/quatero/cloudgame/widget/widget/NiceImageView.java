/*
 * Plain ImageView subclass; one constructor serves creation in code, the other inflation from XML
 * with its attribute set.
 */
package com.quatero.cloudgame.widget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image beside a QWButtonLayout's caption (qw_button_default_layout).
 */
public class NiceImageView extends ImageView {

    public NiceImageView(Context context) {
        super(context);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
