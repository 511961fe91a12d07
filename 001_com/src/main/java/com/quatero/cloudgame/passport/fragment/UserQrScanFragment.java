/*
 * Restyles the library's QR-scan login confirmation screen and takes over responses whose code
 * equals EXPIRED. For those it shows an error image, turns the confirm button into a retry that
 * only closes the activity, and fills the title and subtitle from the response or from fixed
 * invalid-token strings. Any other response, or null, is left to the parent by returning false.
 */
package com.quatero.cloudgame.passport.fragment;

import android.text.TextUtils;
import android.view.View;

import com.ali.user.mobile.scan.model.CommonScanResponse;
import com.ali.user.mobile.scan.model.CommonScanResult;
import com.quatero.cloudgame.passport.R;
import com.taobao.login4android.scan.QrScanFragment;

public class UserQrScanFragment extends QrScanFragment {
    private static final int EXPIRED = 14042;

    @Override
    protected int getLayoutContent() {
        return R.layout.cg_user_scan_fragment;
    }

    @Override
    protected int getHitImageResource() {
        return R.drawable.launcher_icon;
    }

    @Override
    protected int getSubTitleTextColor(boolean isExpired) {
        return R.color.color_a100_4D4D4D;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.cg_aliuser_account_login);
        }
    }

    @Override
    protected boolean handleIntercept(CommonScanResponse result) {
        boolean handle = false;
        if (result != null && result.code == EXPIRED) {
            handle = true;
            if (mHintImageView != null) {
                mHintImageView.setImageResource(R.drawable.cg_aliuser_scancode_error);
            }
            if (mConfirmButton != null) {
                mConfirmButton.setText(R.string.cg_aliuser_scan_try_again);
                // "Try again" only finishes the host activity, guarded for a detached fragment
                // where getActivity is null.
                mConfirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }
            // returnValue is cast to CommonScanResult without a check. Empty title or subtitle
            // strings keep the current text, but confirmMsg is copied even when it is empty.
            if (result.returnValue != null) {
                String title = ((CommonScanResult) result.returnValue).titleMsg;
                String subTitle = ((CommonScanResult) result.returnValue).subTitleMsg;
                mConfirmMsg = ((CommonScanResult) result.returnValue).confirmMsg;
                if (!TextUtils.isEmpty(title) && mScanTitleTextView != null) {
                    mScanTitleTextView.setText(title);
                }
                if (!TextUtils.isEmpty(subTitle) && mScanSubTitleView != null) {
                    mScanSubTitleView.setText(subTitle);
                }
            } else {
                if (mScanTitleTextView != null) {
                    mScanTitleTextView.setText(R.string.cg_aliuser_scan_invalid_token);
                }
                if (mScanSubTitleView != null) {
                    mScanSubTitleView.setText(R.string.cg_aliuser_scan_invalid_token_hint);
                }
            }

        }
        return handle;
    }
}
