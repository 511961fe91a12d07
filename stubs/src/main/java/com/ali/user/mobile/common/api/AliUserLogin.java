// Stand-in for the ali-user SDK's entry: holds the appearance settings, and makes the app's dialog
// helper (a toast stands in when the app set none).
package com.ali.user.mobile.common.api;

import android.content.Context;
import android.widget.Toast;

import com.ali.user.mobile.helper.IDialogHelper;

public class AliUserLogin {
    private static volatile LoginApprearanceExtensions sExtensions = new LoginApprearanceExtensions();
    private static IDialogHelper sDialogHelper;

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        sExtensions = extensions;
        synchronized (AliUserLogin.class) {
            sDialogHelper = null;
        }
    }

    public static LoginApprearanceExtensions getAppreanceExtentions() {
        return sExtensions;
    }

    public static synchronized IDialogHelper dialogHelper() {
        if (sDialogHelper == null && sExtensions.getDialogHelper() != null) {
            try {
                sDialogHelper = (IDialogHelper) sExtensions.getDialogHelper().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make " + sExtensions.getDialogHelper(), e);
            }
        }
        return sDialogHelper;
    }

    public static void toast(Context context, String message) {
        IDialogHelper helper = dialogHelper();
        if (helper != null) {
            helper.toast(context, message, Toast.LENGTH_SHORT);
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
