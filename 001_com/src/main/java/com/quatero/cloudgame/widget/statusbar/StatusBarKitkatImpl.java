/*
 * Colours the status bar by making it translucent and drawing a coloured view at the top of the
 * window's decor view. It then calls StatusBarCompat.internalSetFitsSystemWindows with true.
 */
package com.quatero.cloudgame.widget.statusbar;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

class StatusBarKitkatImpl implements IStatusBar {

    /**
     * Lets later calls find the view they added before, so they recolour one view instead of
     * stacking new ones.
     */
    private final static String STATUS_BAR_VIEW_TAG = "ghStatusBarView";

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void setStatusBarColor(Window window, int statusColor) {
        // With a translucent status bar, the added view shows through where the status bar sits.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        View ghStatusBarView = decorView.findViewWithTag(STATUS_BAR_VIEW_TAG);

        if (ghStatusBarView == null) {
            ghStatusBarView = new StatusBarView(window.getContext());
            ghStatusBarView.setTag(STATUS_BAR_VIEW_TAG);
            // Full width and pinned to the top; the height is left to StatusBarView through
            // WRAP_CONTENT.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP;
            ghStatusBarView.setLayoutParams(layoutParams);
            decorView.addView(ghStatusBarView);
        }
        // Runs on every call, so a repeat call only changes the colour of the existing view.
        ghStatusBarView.setBackgroundColor(statusColor);
        StatusBarCompat.internalSetFitsSystemWindows(window, true);
    }

}
