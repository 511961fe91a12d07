/*
 * Strategy for applying a colour to a window's status bar.
 */
package com.quatero.cloudgame.widget.statusbar;

import android.view.Window;

interface IStatusBar {

  void setStatusBarColor(Window window, int statusColor);

}
