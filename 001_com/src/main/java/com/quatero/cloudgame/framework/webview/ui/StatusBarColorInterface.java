/*
 * Lets a web container apply status bar color and icon-lightness requests.
 */
package com.quatero.cloudgame.framework.webview.ui;

import android.support.annotation.ColorInt;

public interface StatusBarColorInterface {
    void setStatusBarColor(@ColorInt int color, boolean light);
}
