// Stand-in for the ali-user SDK's appearance settings: the app's own fragments for the SMS login
// and QR confirm pages, its dialog helper, and two look switches.
package com.ali.user.mobile.common.api;

public class LoginApprearanceExtensions {
    private boolean needCountryModule = true;
    private boolean needDarkStatusBarMode = true;
    private Class<?> mobileLoginFragment;
    private Class<?> scanFragment;
    private Class<?> dialogHelper;

    public void setNeedCountryModule(boolean need) {
        needCountryModule = need;
    }

    public boolean isNeedCountryModule() {
        return needCountryModule;
    }

    public void setNeedDarkStatusBarMode(boolean need) {
        needDarkStatusBarMode = need;
    }

    public boolean isNeedDarkStatusBarMode() {
        return needDarkStatusBarMode;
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
