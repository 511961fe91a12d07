/*
 * Full-screen dialog that hosts the edit plugin, raises the soft keyboard and reports the outcome
 * to an IInputSendCallback. The constructor registers the edit plugin with an InputPluginManager;
 * onCreate sizes the window, inflates the layout and places that plugin's entry view in the top
 * container. The plugin reports actions through itemClickWithIdentifier and stores typed text
 * through updateContent into the shared SendData. A send sets mStateSend before dismissing, so
 * dismiss reports the text as sent rather than cancelled. Pressing back or touching the area
 * outside the editor also dismisses, reporting the current text through onInputCancel.
 */
package com.alibaba.cloudgame.flutterkit.input.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.cloudgame.flutterkit.R;
import com.alibaba.cloudgame.flutterkit.input.IInputSendCallback;
import com.alibaba.cloudgame.flutterkit.input.ISendPanelPlugin;
import com.alibaba.cloudgame.flutterkit.input.common.Constants;
import com.alibaba.cloudgame.flutterkit.input.manager.InputSendManager;
import com.alibaba.cloudgame.flutterkit.input.model.InputData;
import com.alibaba.cloudgame.flutterkit.input.model.SendData;
import com.alibaba.cloudgame.flutterkit.input.plugin.InputEditSendPanelPlugin;
import com.alibaba.cloudgame.flutterkit.input.plugin.InputPluginEnum;
import com.alibaba.cloudgame.flutterkit.input.plugin.InputPluginManager;
import com.calbetra.agileplugin.redirect.Resources;

import java.lang.ref.WeakReference;
import java.util.List;

public class ACGInputDialog extends InteractDialog {

    public static final String TAG = "InputDialog";

    /**
     * 会话输入框插件模式管理
     */
    private final InputPluginManager mInputPluginManager;

    private final WeakReference<Activity> mActivity;

    private LinearLayout send_dialog_top;


    /**
     * Set to true by sendContent before it dismisses; dismiss reports a cancel only while this is
     * false.
     */
    private boolean mStateSend = false;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private final IInputSendCallback mInputSendCallback;

    public void reset(InputSendManager.Builder builder) {
    }


    public ACGInputDialog(Activity activity, InputData inputData, IInputSendCallback inputSendCallback) {
        super(activity, R.style.ACG_Input_Dialog, inputData);
        mActivity = new WeakReference<>(activity);
        mInputPluginManager = new InputPluginManager(activity, this);
        mInputSendCallback = inputSendCallback;
        // Only the edit plugin is registered, and every getPlugin(Plugin_Edit) lookup below
        // depends on this registration.
        mInputPluginManager.register(InputPluginEnum.Plugin_Edit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            // ADJUST_RESIZE shrinks the window when the keyboard opens so the editor stays above
            // it, and STATE_VISIBLE asks for the keyboard once the window gains focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            ViewGroup decorView = (ViewGroup) window.getDecorView(); // 获取decorView
            // The child check avoids calling setFitsSystemWindows on null; turning it off stops
            // the content from padding itself for system bars.
            if (decorView.getChildCount() > 0) {
                View contentView = decorView.getChildAt(0);
                contentView.setFitsSystemWindows(false);
            }
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            // layoutInDisplayCutoutMode exists only from API 28, so older devices skip it;
            // short-edges mode lets the window extend into a display cutout.
            if (Build.VERSION.SDK_INT >= 28) {
                wlp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
        }
        if (mOnDismissListener != null) {
            setOnDismissListener(mOnDismissListener);
        }

        // The layout must be inflated before initView, because initView looks up views with
        // findViewById.
        setContentView(R.layout.acg_input_send_dialog);

        initView();
        // Back dismisses through this class's dismiss, so the cancel report runs; returning true
        // consumes the key so default handling does not also run.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN falls through to default, so every event returns false and the touch is
        // never consumed, even after a dismiss.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int id = v.getId();
                if (id == R.id.view_text_remaining) {
                    dismiss();
                }
            default:
                return false;
        }
    }

    @Override
    public void dismiss() {
        // When no send has happened, the editor's current text goes to onInputCancel before the
        // keyboard is hidden and the edit field reset.
        if (mInputPluginManager != null) {
            ISendPanelPlugin isp = mInputPluginManager.getPlugin(InputPluginEnum.Plugin_Edit);
            if (isp instanceof InputEditSendPanelPlugin) {
                if (!mStateSend && mInputSendCallback != null) {
                    String textContent = ((InputEditSendPanelPlugin) isp).getInputText();
                    mInputSendCallback.onInputCancel(textContent);
                }
                ((InputEditSendPanelPlugin) isp).hideSoftInput();
                ((InputEditSendPanelPlugin) isp).resetEditText();
            }
        }
        hideInput();
        super.dismiss();

    }

    private void initView() {
        send_dialog_top = findViewById(R.id.send_dialog_top);
        // Touches on the area outside the editor go to onTouch, which dismisses on the first
        // press.
        findViewById(R.id.view_text_remaining).setOnTouchListener(this);
        initEntryView();
    }

    @Override
    public void show() {
        // The fullscreen flag is added on each show so the dialog covers the status bar while
        // open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.show();
    }

    /**
     * Does nothing when no edit plugin is registered.
     */
    public void showInput() {
        if (mInputPluginManager != null) {
            ISendPanelPlugin sendPanelPlugin = mInputPluginManager.getPlugin(InputPluginEnum.Plugin_Edit);
            if (sendPanelPlugin != null) {
                ((InputEditSendPanelPlugin) sendPanelPlugin).showSoftInput();
            }
        }
    }

    public void hideInput() {
        if (mInputPluginManager != null) {
            ISendPanelPlugin sendPanelPlugin = mInputPluginManager.getPlugin(InputPluginEnum.Plugin_Edit);
            if (sendPanelPlugin != null) {
                ((InputEditSendPanelPlugin) sendPanelPlugin).hideSoftInput();
            }
        }
    }


    private void initEntryView() {
        // Clearing first keeps repeated calls from stacking entry views; width 0 with weight 1
        // makes the editor fill the row's free width.
        send_dialog_top.removeAllViews();
        ISendPanelPlugin sendPanelPlugin = mInputPluginManager.getPlugin(InputPluginEnum.Plugin_Edit);
        if (sendPanelPlugin != null) {
            LinearLayout.LayoutParams sendLayoutParams = new LinearLayout.LayoutParams(0,
                    (int) Resources.getDimension(getContext().getResources(), R.dimen.acg_input_dialog_edit_field_height));
            sendLayoutParams.weight = 1;
            View editView = sendPanelPlugin.getEntryView();
            send_dialog_top.addView(editView, sendLayoutParams);
            // The plugin is filled with data only after its view is attached to the container.
            sendPanelPlugin.updatePluginWithData(null);
        }
    }

    @Override
    public void itemClickWithIdentifier(InputPluginEnum plugin, List<String> identifier) {
        if (mInputPluginManager == null) {
            return;
        }
        for (String iden : identifier) {
            if (Constants.METHOD_HIDEINPUT.equals(iden)) {
                hideInput();
            } else if (Constants.METHOD_SHOWINPUT.equals(iden)) {
                showInput();
            } else {
                if (iden.equals(Constants.METHOD_SEND)) {
                    sendContent(mInputData.getSendData());
                }
            }
        }
    }


    /**
     * The flag is set before the callback and dismiss, so the dismiss that follows skips the
     * onInputCancel report.
     */
    private void sendContent(SendData sendData) {
        mStateSend = true;
        if (mInputSendCallback != null) {
            mInputSendCallback.onInputSend(sendData.mContent);
        }
        dismiss();
    }

    @Override
    public void cancelDialog() {
        dismiss();
    }

    @Override
    public void updateContent(String content) {
        // Writes into the same SendData that sendContent reads, so the latest text here is what a
        // later send delivers.
        SendData sendData = mInputData.getSendData();
        sendData.mContent = content;
        sendData.mSelectedColor = -1;
    }

    @Override
    public InputData getInputData() {
        return mInputData;
    }

    @Override
    public void show(int type) {
        show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
