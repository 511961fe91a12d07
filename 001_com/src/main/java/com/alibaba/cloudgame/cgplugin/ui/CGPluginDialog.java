/*
 * Shows a centered confirm dialog with a title, an optional message, a positive button and an
 * optional negative button, and forwards button taps to the registered listeners. setData must run
 * before the dialog is first shown. onCreate copies the stored texts into the views only once, so
 * later setData calls do not change a layout that has already been created.
 */
package com.alibaba.cloudgame.cgplugin.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.cloudgame.plugin.R;

public class CGPluginDialog extends Dialog implements View.OnClickListener {
  private CharSequence mTitle;
  private CharSequence mMessage;
  private String mPositiveText;
  private String mNegativeText;

  private OnDialogClickListener mOnDialogClickListener;
  /**
   * Kept apart from mOnDialogClickListener, and both may be set at once; a positive tap then calls
   * both.
   */
  private OnCofirmClickListener mOnCofirmClickListener;

  public CGPluginDialog(Context context) {
    this(context, R.style.CGPlugin_Dialog);
  }

  public CGPluginDialog(Context context, int theme) {
    super(context, theme);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.plugin_confirm_dialog_layout);
    TextView txtTitle = (TextView) findViewById(R.id.qw_dialog_title);
    txtTitle.setText(mTitle);
    TextView txtContent = (TextView) findViewById(R.id.qw_dialog_message);
    // A null or empty message hides the message view instead of showing a blank line.
    if (TextUtils.isEmpty(mMessage)) {
      txtContent.setVisibility(View.GONE);
    } else {
      txtContent.setText(mMessage);
      txtContent.setVisibility(View.VISIBLE);
    }
    TextView txtPositive = (TextView) findViewById(R.id.qw_dialog_positive_text);
    TextView txtNegative = (TextView) findViewById(R.id.qw_dialog_negative_text);
    // An empty positive label leaves the layout's own text, while an empty negative label hides
    // that button, giving a one-button dialog.
    if (!TextUtils.isEmpty(mPositiveText)) {
      txtPositive.setText(mPositiveText);
    }
    if (!TextUtils.isEmpty(mNegativeText)) {
      txtNegative.setText(mNegativeText);
    } else {
      txtNegative.setVisibility(View.GONE);
    }
    txtPositive.setOnClickListener(this);
    txtNegative.setOnClickListener(this);
    Window window = getWindow();
    if (window != null) {
      // Zeroed decor padding and wrap-content size let the dialog shrink to its layout and sit
      // centered.
      window.getDecorView().setPadding(0, 0, 0, 0);
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      lp.gravity = Gravity.CENTER;
      window.setAttributes(lp);
    }
  }

  public void setData(CharSequence title, CharSequence message, String positive, String negative) {
    this.mTitle = title;
    this.mMessage = message;
    this.mPositiveText = positive;
    this.mNegativeText = negative;
  }

  /**
   * Leaves mNegativeText as it was, so a negative label from an earlier four-argument call still
   * shows.
   */
  public void setData(CharSequence title, CharSequence message, String positive) {
    this.mTitle = title;
    this.mMessage = message;
    this.mPositiveText = positive;
  }

  public void setOnDialogClickListener(OnDialogClickListener listener) {
    this.mOnDialogClickListener = listener;
  }

  /**
   * if you just need to have a positive button
   */
  public void setOnDialogClickListener(OnCofirmClickListener listener) {
    this.mOnCofirmClickListener = listener;
  }

  @Override
  public void onClick(View v) {
    // Dismissal happens inside each listener check, so with no matching listener a tap leaves the
    // dialog open. A positive tap with both listeners set calls both and dismisses twice.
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
      if (mOnCofirmClickListener != null) {
        mOnCofirmClickListener.onPositiveClick();
        dismiss();
      }
    }
  }

  public interface OnDialogClickListener {
    void onPositiveClick();

    void onNegativeClick();
  }

  public interface OnCofirmClickListener {
    void onPositiveClick();

  }
}
