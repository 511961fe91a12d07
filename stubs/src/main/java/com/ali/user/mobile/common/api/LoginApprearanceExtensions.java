// Stand-in for the ali-user SDK's appearance settings: the app's own fragments for the SMS login
// and QR confirm pages and its dialog helper. The two look switches are taken and not kept: the
// stand-in's pages have one look.
package com.ali.user.mobile.common.api;

public class LoginApprearanceExtensions {
    private Class<?> mobileLoginFragment;
    private Class<?> scanFragment;
    private Class<?> dialogHelper;

    public void setNeedCountryModule(boolean need) {
    }

    public void setNeedDarkStatusBarMode(boolean need) {
    }

    public void setFullyCustomizeMobileLoginFragment(Class<?> fragment) {
        mobileLoginFragment = fragment;
    }

    public Class<?> getFullyCustomizeMobileLoginFragment() {
        return mobileLoginFragment;
    }

    public void setFullyCustomizedScanFragment(Class<?> fragment) {
        scanFragment = fragment;
    }

    public Class<?> getFullyCustomizedScanFragment() {
        return scanFragment;
    }

    public void setDialogHelper(Class<?> helper) {
        dialogHelper = helper;
    }

    public Class<?> getDialogHelper() {
        return dialogHelper;
    }
}
