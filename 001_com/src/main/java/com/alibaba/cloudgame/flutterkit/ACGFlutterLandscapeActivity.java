/*
 * Keeps a Flutter page in immersive fullscreen by hiding the status and navigation bars on create,
 * on window focus, on each resume after the first, and one second after the system shows the bars
 * again.
 */
package com.alibaba.cloudgame.flutterkit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

public class ACGFlutterLandscapeActivity extends ACGFlutterActivity {
  private static final String TAG = "LandscapeActivity";

  /**
   * Set at the end of onCreate so the first onResume skips a repeat hide. onResume clears it, so
   * later resumes hide again.
   */
  private boolean mIsFromOnCreate = false; // 全屏Activity 可能存在多次show时机

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final View decorView = getWindow().getDecorView();
    decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
      @Override
      public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
          String logMsg = "onSystemUiVisibilityChange not fullScreen:" + visibility + " " + decorView.getSystemUiVisibility();
          // Dropping pending messages first means repeated bar appearances restart the 1000 ms
          // delay instead of queueing several hides.
          mHandler.removeCallbacksAndMessages(null);
          mHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
          String logMsg = "onSystemUiVisibilityChange fullScreen:" + visibility + " " + decorView.getSystemUiVisibility();
        }
      }
    });
    hideStateBarAndNavigation();
    mIsFromOnCreate = true;
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      hideStateBarAndNavigation();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    String logMsg = String.format("onResume: flutterPageName=%s fromCreate=%b", mFlutterPageName, mIsFromOnCreate);
    if (mIsFromOnCreate) {
      mIsFromOnCreate = false;
      return;
    }

    hideStateBarAndNavigation();
  }

  protected void hideStateBarAndNavigation() {
    try {
      Window window = getWindow();
      //全屏显示，隐藏状态栏和导航栏，拉出状态栏和导航栏显示一会儿后不见。
      if (window != null) {
        // The LAYOUT flags keep content sized as if the bars were absent, so showing them briefly
        // does not reflow the page.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
      }
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  /**
   * Any message triggers a hide; the message code is ignored. As an instance field, it exists
   * before onCreate installs the listener that uses it.
   */
  private final Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      hideStateBarAndNavigation();
    }
  };
}
