/*
 * Builds and runs a text-entry panel with a character counter and a send button, configured from
 * the delegate's InputData. getEntryView inflates the layout once, applies the limit, padding,
 * hint, default text, input type and optional emoji filter, and wires the listeners; the other
 * methods that touch the edit field assume it has already run. Each text change recomputes the
 * counter and the send button's state. A send, from the button or the keyboard's send action,
 * hands the cleaned text to the delegate. Touching the field or calling showSoftInput raises the
 * keyboard, and a back-key release over the keyboard asks the delegate to cancel the dialog.
 */
package com.alibaba.cloudgame.flutterkit.input.plugin;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.cloudgame.flutterkit.R;
import com.alibaba.cloudgame.flutterkit.input.model.InputData;
import com.alibaba.cloudgame.flutterkit.input.widget.ACGInputEditTextView;
import com.quatero.cloudgame.widget.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class InputEditSendPanelPlugin extends AbstractSendPanelPlugin implements View.OnTouchListener {

    private ACGInputEditTextView mEditTextInput;

    private TextView mRemainCharCount;
    private View mSendBtn;

    /**
     * Replaced by InputData.mMaxCount only when that is positive; it also sizes the LengthFilter
     * and the counter's denominator.
     */
    private int mMaxCharacterCount = 99;      // 可输入最大字符数
    /**
     * Set by setRemainingCount; onClickSend refuses to send while it is negative.
     */
    private int mCountRemaining = 99;  // 可输入的剩余字符数

    protected InputMethodManager mInputMethodManager;

    public InputEditSendPanelPlugin(Context context) {
        super(context);
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Needs getEntryView to have run first, since the edit field is created there.
     */
    public void hideSoftInput() {
        IBinder iBinder = mEditTextInput.getWindowToken();
        mInputMethodManager.hideSoftInputFromWindow(iBinder, 0);
    }

    public void showSoftInput() {
        mEditTextInput.requestFocus();
        // The keyboard request is posted to run 200 ms later on the field's queue, after the focus
        // request above.
        mEditTextInput.postDelayed(new Runnable() {
                                 public void run() {
                                     mInputMethodManager.showSoftInput(mEditTextInput, 0);
                                 }
                             },
                200L);
    }

    @Override
    public View getEntryView() {
        // Builds the view only on the first call and returns the same instance afterwards;
        // setCallback must come first because the delegate's InputData is read here.
        if (mEntryView == null) {
            mEntryView = com.calbetra.agileplugin.redirect.LayoutInflater.inflate(LayoutInflater.from(mContext), R.layout.acg_input_plugin_edit_layout, null);

            mSendBtn = mEntryView.findViewById(R.id.btn_send);
            mSendBtn.setOnClickListener(this);

            InputData inputData = mPluginDelegate.getInputData();

            // For example, mMaxCount 20 gives a 20-character filter and a counter ending in /20,
            // while 0 keeps 99.
            if (inputData.mMaxCount > 0) {
                this.mMaxCharacterCount = inputData.mMaxCount;
            }

            if (inputData.mEdgePadding > 0) {
                // The padding is given in dp, converted to pixels and applied to the left and
                // right sides only.
                int padding = DisplayUtils.dip2px(inputData.mEdgePadding);
                mEntryView.setPadding(padding, 0, padding, 0);
            }

            mRemainCharCount = ((TextView) mEntryView.findViewById(R.id.text_character_count));
            mRemainCharCount.setText(String.valueOf(this.mMaxCharacterCount));

            this.mEditTextInput = ((ACGInputEditTextView) mEntryView.findViewById(R.id.input_edit_content));
            this.mEditTextInput.setFocusable(true);

            if (this.mMaxCharacterCount > 0) {
                InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(this.mMaxCharacterCount)};
                mEditTextInput.setFilters(filters);
            }

            if (inputData.mHintText != null && inputData.mHintText.length() > 0) {
                mEditTextInput.setHint(inputData.mHintText);
            }

            if (inputData.mDefaultText != null && inputData.mDefaultText.length() > 0) {
                mEditTextInput.setText(inputData.mDefaultText);
            }

            this.mEditTextInput.setOnTouchListener(this);
            // A back-key release while the keyboard is up closes the dialog through the delegate.
            this.mEditTextInput.setOnKeyBoardHideListener(new ACGInputEditTextView.OnKeyBoardHideListener() {
                @Override
                public void onKeyHide() {
                    if (mPluginDelegate != null) {
                        mPluginDelegate.cancelDialog();
                    }
                }
            });

            this.mEditTextInput.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1,
                                          int paramAnonymousInt2, int paramAnonymousInt3) {
                    setRemainingCount();
                }

                public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1,
                                              int paramAnonymousInt2, int paramAnonymousInt3) {
                }

                public void afterTextChanged(Editable paramAnonymousEditable) {
                }
            });

            this.mEditTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // A send action from the keyboard reuses the button's click path, and it is
                    // consumed even when the button is disabled.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        if (mSendBtn.isEnabled()) {
                            mSendBtn.performClick();
                        }
                        return true;
                    }
                    return false;
                }
            });
            // Needed because the default text was set before the watcher was attached; it also
            // replaces the plain number written earlier with the formatted counter.
            setRemainingCount();
            // input type
            mEditTextInput.setInputType(inputData.mInputType);

            // add or remove the emoji filter
            InputFilter[] filters = mEditTextInput.getFilters();
            // The emoji filter goes after the existing filters, so the length filter set above is
            // kept; otherwise any emoji filter is removed and the other filters stay in their
            // order.
            if (inputData.mDisableEmoji) {
                InputFilter[] allFilters = new InputFilter[filters.length + 1];
                allFilters[filters.length] = new EmojiExcludeFilter();
                System.arraycopy(filters, 0, allFilters, 0, filters.length);
                filters = allFilters;
            } else {
                List<InputFilter> inputFilters = new ArrayList<>();
                for (InputFilter f : filters) {
                    if (!(f instanceof EmojiExcludeFilter)) {
                        inputFilters.add(f);
                    }
                }
                filters = new InputFilter[inputFilters.size()];
                inputFilters.toArray(filters);
            }

            mEditTextInput.setFilters(filters);
            this.mEditTextInput.requestFocus();
        }

        return mEntryView;
    }

    private String getRemainContent(int inputCount){
        StringBuilder contentTemplate = new StringBuilder();

        contentTemplate.append("<font color='#+").append((inputCount == 0) ? "bebebe" : "ff3112").append("'>").append(inputCount).append("</font>");
        contentTemplate.append("</font><font color='#bebebe'>/").append(this.mMaxCharacterCount).append("</font>");
        return contentTemplate.toString();
    }
    private void setRemainingCount() {
        // With a limit of 99, "hello" leaves 94 remaining and an enabled, opaque button; empty
        // text leaves the button disabled at 0.35 alpha.
        int inputCount = this.mEditTextInput.getText().toString().length();
        mCountRemaining = this.mMaxCharacterCount - inputCount;

        mRemainCharCount.setText(Html.fromHtml(getRemainContent(inputCount)));

        mSendBtn.setEnabled(mCountRemaining >= 0 && inputCount > 0);
        mSendBtn.setAlpha((mCountRemaining >= 0 && inputCount > 0)?1:0.35f);
    }


    public String getInputText() {
        if (mEditTextInput == null) {
            return null;
        }

        // Trims, then removes every run of carriage returns and line feeds, so " hi\nthere "
        // becomes "hithere"; null means the view was never built.
        String contentText = mEditTextInput.getText().toString().trim();
        contentText = contentText.replaceAll("[\\r\\n]+", "");  // 去掉换行符
        return contentText;
    }


    public void resetEditText() {
        if (mEditTextInput != null) {
            mEditTextInput.setText("");
        }
    }


    private void onClickSend() {
        // Returns without sending when over the limit or when the cleaned text is empty, such as
        // input of only spaces or line breaks.
        if (mCountRemaining < 0) {
            return;
        }

        String sendText = getInputText();
        if (TextUtils.isEmpty(sendText)) {
            return;
        }

        if (this.mPluginDelegate != null) {
            // The text is stored through updateContent before the "send" item click is reported
            // with Plugin_None as identifier; the field is not cleared here.
            mPluginDelegate.updateContent(sendText);
            List<String> args = new ArrayList<>();
            args.add("send");
            mPluginDelegate.itemClickWithIdentifier(InputPluginEnum.Plugin_None, args);
        }
    }

    @Override
    public InputPluginEnum getPluginType() {
        return InputPluginEnum.Plugin_Edit;
    }

    @Override
    public View getPanelView() {
        return super.getPanelView();
    }

    @Override
    public void updatePluginWithData(Object data) {
        String hintText = getHint();
        if (!TextUtils.isEmpty(hintText)) {
            mEditTextInput.setHint(hintText);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mSendBtn) {
            onClickSend();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN on the edit field raises the keyboard, and returning false lets the
        // field still handle the touch itself.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.input_edit_content) {
                showSoftInput();
            }
        }
        return false;
    }

    private String getHint() {
        return "";
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Rejects a whole insertion if any char is a surrogate half or an OTHER_SYMBOL: returning ""
     * drops it, and returning null keeps the source unchanged. Pasting "ok" followed by an emoji
     * made of a surrogate pair therefore inserts nothing, not even "ok".
     */
    private static class EmojiExcludeFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned spanned, int dStart, int dEnd) {
            CharSequence dcs = "";
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return dcs;
                }
            }
            return null;
        }
    }
}
