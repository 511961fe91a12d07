// Stand-in for the login SDK's QR confirm page, which the app subclasses with its own layout
// (ids aliuser_scan_hint_iv, aliuser_scan_title_tv, aliuser_scan_subtitle_tv,
// aliuser_scan_confirm_btn). Confirming asks the sign-in service to let the device that shows the
// QR code (its URL is in the arguments under "url") sign in as this phone's user. A response the
// subclass does not intercept is shown here: success closes the page, a failure shows its texts
// and the button then closes the page.
package com.taobao.login4android.scan;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.scan.model.CommonScanResponse;
import com.ali.user.mobile.scan.model.CommonScanResult;
import com.ali.user.mobile.service.SignInService;
import com.taobao.login4android.Login;

public abstract class QrScanFragment extends Fragment {
    protected ImageView mHintImageView;
    protected Button mConfirmButton;
    protected String mConfirmMsg;
    protected TextView mScanTitleTextView;
    protected TextView mScanSubTitleView;

    protected abstract int getLayoutContent();

    /** The hint image's drawable resource, 0 for none. */
    protected int getHitImageResource() {
        return 0;
    }

    /** The subtitle's colour resource, 0 to keep the layout's. */
    protected int getSubTitleTextColor(boolean isExpired) {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutContent(), container, false);
        initViews(root);
        return root;
    }

    public void initViews(View rootView) {
        mHintImageView = find(rootView, "aliuser_scan_hint_iv");
        mScanTitleTextView = find(rootView, "aliuser_scan_title_tv");
        mScanSubTitleView = find(rootView, "aliuser_scan_subtitle_tv");
        mConfirmButton = find(rootView, "aliuser_scan_confirm_btn");
        if (mHintImageView != null && getHitImageResource() != 0) {
            mHintImageView.setImageResource(getHitImageResource());
        }
        colourSubTitle(false);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(View root, String idName) {
        return (T) root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    protected ActionBar getSupportActionBar() {
        return getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }

    /** True when the subclass showed the response itself. */
    protected boolean handleIntercept(CommonScanResponse result) {
        return false;
    }

    private void confirm() {
        String url = getArguments() == null ? null : getArguments().getString("url");
        String token = url == null ? null : Uri.parse(url).getQueryParameter("token");
        int code = SignInService.confirmQrLogin(token, Login.getSid());
        CommonScanResult texts = null;
        if (code == SignInService.QR_EXPIRED) {
            texts = new CommonScanResult("二维码已失效", "请在电视上刷新二维码后重新扫码", "重新扫码");
        } else if (code == SignInService.QR_NOT_SIGNED_IN) {
            texts = new CommonScanResult("请先登录", "在本机登录后再扫码确认", "知道了");
        } else if (code != SignInService.QR_OK) {
            texts = new CommonScanResult("二维码无效", "请扫描电视上的登录二维码", "知道了");
        }
        CommonScanResponse response = new CommonScanResponse(code, texts);
        if (handleIntercept(response)) {
            return;
        }
        if (code == SignInService.QR_OK) {
            AliUserLogin.toast(getActivity(), "已确认登录");
            getActivity().finish();
            return;
        }
        mScanTitleTextView.setText(texts.titleMsg);
        mScanSubTitleView.setText(texts.subTitleMsg);
        colourSubTitle(code == SignInService.QR_EXPIRED);
        mConfirmMsg = texts.confirmMsg;
        mConfirmButton.setText(mConfirmMsg);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void colourSubTitle(boolean expired) {
        int colour = getSubTitleTextColor(expired);
        if (colour != 0 && mScanSubTitleView != null) {
            mScanSubTitleView.setTextColor(ContextCompat.getColor(getActivity(), colour));
        }
    }
}
