/*
 * Customizes the library's SMS login screen with a white toolbar and status bar, a clear button
 * for the code field, a clickable protocol line, and a tip that blocks login while the protocol
 * box is unchecked. initViews creates the tip view, its TipHandler, the clear-button watcher and
 * the protocol text. Later, onCheckLogin shows the tip and posts a delayed message that hides it
 * after three seconds, while tapping the tip or destroying the fragment cancels pending messages.
 * Tracking methods send page, exposure and SMS-click events that share the spm and common
 * properties.
 */
package com.quatero.cloudgame.passport.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;
import com.ali.user.mobile.login.ui.LoginClickAction;
import com.ali.user.mobile.register.ProtocolModel;
import com.calbetra.agileplugin.redirect.Resources;
import com.quatero.cloudgame.framework.utils.CGConstants;
import com.quatero.cloudgame.passport.R;
import com.quatero.cloudgame.widget.CGUtUtil;
import com.quatero.cloudgame.widget.LogUtil;
import com.quatero.cloudgame.widget.span.WVUrlSpan;
import com.quatero.cloudgame.widget.statusbar.StatusBarCompat;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserMobileLoginFragment extends AliUserMobileLoginFragment {
    private static final String TAG = UserMobileLoginFragment.class.getSimpleName();
    /**
     * Created in initViews, so it is null before that; each use is guarded.
     */
    private TipHandler mTipHandler;
    /**
     * Starts INVISIBLE, and onCheckLogin treats INVISIBLE as "not showing" before it posts a new
     * hide message.
     */
    private ViewGroup mCheckBoxTipView;

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_fragment_mobile_login;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each styling step first checks the host's type or whether the bar exists, so a host
        // without an action bar or toolbar simply skips that step.
        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Resources.getColor(getResources(), android.R.color.white)));
            }
        }
        if (getActivity() instanceof BaseActivity) {
            Toolbar toolbar = ((BaseActivity) getActivity()).getToolbar();
            if (toolbar != null) {
                toolbar.setTitleTextColor(Resources.getColor(getResources(), R.color.color_a100_333333));
                toolbar.setTitle(R.string.alcguser_sign_in_mobile_title);
                toolbar.setNavigationIcon(R.drawable.cg_white_back);
            }
        }
        if (getActivity() != null) {
            StatusBarCompat.setStatusBarColor(getActivity(), Resources.getColor(getResources(), android.R.color.white), true);
        }
    }

    @Override
    public void initViews(View rootView) {
        // The inherited fields used below, such as mSMSCodeET and mProtocolTV, are read only after
        // super.initViews has run.
        super.initViews(rootView);
        mTipHandler = new TipHandler(this);
        // The layout must contain this id, because the next line dereferences the result without a
        // null check.
        mCheckBoxTipView = (ViewGroup) rootView.findViewById(R.id.aliuser_checkbox_tips_layout);
        mCheckBoxTipView.setVisibility(View.INVISIBLE);
        mCheckBoxTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this, an old hide message could close a tip shown again within three
                // seconds before its own full delay.
                if (mTipHandler != null) {
                    mTipHandler.removeCallbacksAndMessages(null);
                }
                mCheckBoxTipView.setVisibility(View.INVISIBLE);
            }
        });
        // Empties the code field; the watcher added below shows this button only while the field
        // holds text.
        ImageView smsClearBtn = rootView.findViewById(R.id.aliuser_login_send_smscode_clear_btn);
        smsClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSMSCodeET != null) {
                    mSMSCodeET.setText("");
                }
            }
        });
        SMSCodeTextWatcher smsCodeTextWatcher = new SMSCodeTextWatcher(smsClearBtn);
        mSMSCodeET.addTextChangedListener(smsCodeTextWatcher);
        generateProtocol();
    }

    /**
     * The protocol line is built only when the inherited protocol TextView exists, because
     * generateProtocolEx writes to it without checking.
     */
    protected void generateProtocol() {
        if (mProtocolTV != null) {
            generateProtocolEx(getProtocolModel(), mAttachedActivity, getPageName(), false);
        }
    }

    /**
     * Maps each link label to its URL. The labels must appear verbatim in the title string, since
     * generateProtocolEx finds them with indexOf, and HashMap order does not matter because each
     * span is placed by position.
     */
    protected ProtocolModel getProtocolModel() {
        ProtocolModel protocolModel = new ProtocolModel();
        Map<String, String> map = new HashMap<>();
        map.put(getString(R.string.alcguser_agreement_prolicy), CGConstants.PROTOCOL_URL);
        map.put(getString(R.string.alcguser_privacy_policy), CGConstants.PRIVACY_URL);
        map.put(getString(R.string.alcguser_children_prolicy), CGConstants.CHILDREN_URL);
        protocolModel.protocolTitle = getString(R.string.alcguser_protocol_reg_title);
        protocolModel.protocolItems = map;
        // This is a color resource id, not a color value; it is resolved through ContextCompat
        // only when it is positive.
        protocolModel.protocolItemColor = R.color.color_a100_22BC60;
        return protocolModel;
    }

    /**
     * Wraps the title in a SpannableString and, for each label found, places a WVUrlSpan and a
     * ClickableSpan on the same range. The ClickableSpan colors the text, optionally underlines it
     * and sends a tracking event. Only the first occurrence of each label is linked.
     */
    public void generateProtocolEx(final ProtocolModel protocolModel, final Context activity, final String pageName, final boolean setUserLine) {
        String title = protocolModel.protocolTitle;
        SpannableString spannableString = new SpannableString(title);
        if (protocolModel.protocolItems != null) {
            Set<Map.Entry<String, String>> set = protocolModel.protocolItems.entrySet();
            for (Map.Entry<String, String> entry : set) {
                String item = entry.getKey();
                String url = entry.getValue();
                try {
                    // A missing label gives -1 here, setSpan then throws for the negative start,
                    // and the catch skips just that label. Example: in title "Read X and Y", label
                    // "Y" is found at 11, so its span covers 11 to 12.
                    int protocolIndex = title.indexOf(item);
                    int itemLastIndex = protocolIndex + item.length();
                    LogUtil.logd(TAG, "protocolIndex=" + protocolIndex + ",itemLastIndex=" + itemLastIndex + ",item=" + item + ",url=" + url);
                    spannableString.setSpan(new WVUrlSpan(url), protocolIndex, itemLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            // Zero leaves the default link color, and a positive id is resolved
                            // against the passed context.
                            if (protocolModel.protocolItemColor > 0) {
                                ds.setColor(ContextCompat.getColor(activity, protocolModel.protocolItemColor));
                            }
                            ds.setUnderlineText(setUserLine);
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            // Sends only a tracking event; this span opens no URL itself.
                            UserTrackAdapter.sendControlUT(pageName, "Button-TaobaoProtocol");
                        }
                    }, protocolIndex, itemLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        mProtocolTV.setText(spannableString);
        // Without a movement method, the TextView would not deliver taps to the clickable spans.
        mProtocolTV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void addCheckAction(int action) {
        // Sending the SMS code skips the protocol check and is tracked, and every other action
        // goes through onCheckLogin.
        if (LoginClickAction.ACTION_SEND_SMS == action) {
            doRealAction(action);
            sendSMSActionUt();
        } else {
            onCheckLogin(action);
        }
    }

    @Override
    protected void onCheckLogin(int action) {
        // Proceeds when the checkbox rule is off, the box is absent or it is checked; otherwise
        // the tip is shown.
        if (!mCheckBoxSwitch || mProtocolCB == null || mProtocolCB.isChecked()) {
            doRealAction(action);
        } else {
            // The tip is shown and timed only when hidden, so repeated taps during the three
            // seconds don't queue extra hide messages.
            if (mCheckBoxTipView.getVisibility() == View.INVISIBLE) {
                mCheckBoxTipView.setVisibility(View.VISIBLE);
                if (mTipHandler != null) {
                    // TipHandler ignores the message code and just hides the tip after 3000 ms.
                    mTipHandler.sendEmptyMessageDelayed(0, 3000);
                }
            }
        }
    }

    private void hiddenTips() {
        mCheckBoxTipView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void showSendSMSTip(boolean show) {
        if (mSmsSuccessTipTV != null) {
            mSmsSuccessTipTV.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued hide message so that it cannot run after the fragment is destroyed.
        if (mTipHandler != null) {
            mTipHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void pageAppearHit() {
        Map<String, String> prop = new HashMap<>();
        String spm = getSpm();
        // spm-cnt and loginEntrance are added only for a non-empty spm, while spm itself is always
        // put. Because getSpm here returns a fixed non-empty value, all three keys are set in this
        // class.
        if (!TextUtils.isEmpty(spm)) {
            prop.put("spm-cnt", spm);
            prop.put("loginEntrance", getLoginFrom());
        }
        prop.put("spm", getSpm());
        CGUtUtil.addCommonProp(prop);
        UserTrackAdapter.updatePageName(getActivity(), getPageName(), prop);
        sendExpUt();
    }

    private void sendSMSActionUt() {
        Map<String, String> prop = new HashMap<>();
        prop.put("spm", getSpm());
        CGUtUtil.addCommonProp(prop);
        UserTrackAdapter.sendControlUT(getPageName(), "click_login_code_obtain", "", "smsLogin", prop);
    }

    /**
     * Builds a custom UT hit named exp_login_page with code 2201 and the shared properties. Any
     * exception is swallowed so that tracking cannot break page display.
     */
    private void sendExpUt() {
        try {
            HashMap<String, String> prop = new HashMap<>();
            prop.put("spm", getSpm());
            CGUtUtil.addCommonProp(prop);
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(getPageName(), 2201, "exp_login_page", (String)null, (String)null, prop);
            builder.setProperties(prop);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception e) {
        }
    }

    @Override
    public String getPageName() {
        return "phoneCloudGameLogin";
    }

    @Override
    protected String getSpm() {
        return "a2oahz.b9735793";
    }

    /**
     * Static and holding the fragment weakly, so queued messages don't keep it alive; a message
     * arriving after the fragment is collected does nothing.
     */
    private static class TipHandler extends Handler {
        private final WeakReference<UserMobileLoginFragment> mFragmentWeakReference;

        public TipHandler(UserMobileLoginFragment fragment) {
            mFragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserMobileLoginFragment fragment = mFragmentWeakReference.get();
            if (fragment != null) {
                fragment.hiddenTips();
            }
        }
    }

    /**
     * Holds the clear button weakly for the same reason, and only onTextChanged reacts to edits.
     */
    private static class SMSCodeTextWatcher implements TextWatcher {
        private final WeakReference<ImageView> mImageView;

        private SMSCodeTextWatcher(ImageView smsClearBtn) {
            mImageView = new WeakReference<>(smsClearBtn);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ImageView imageView = mImageView.get();
            if (imageView != null) {
                // Shown while the field holds text; hidden once it is empty.
                imageView.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
