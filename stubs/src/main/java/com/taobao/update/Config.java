// Stand-in for the update SDK's settings: the update group the app belongs to, its name and
// channel, whether checking starts with the SDK, install behaviour, and the class that asks the
// user (UIConfirm). blackDialogActivity names activities the ask must not be shown on.
package com.taobao.update;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class Config {
    public static List<String> blackDialogActivity = new ArrayList<>();

    public final Application application;
    public String group;
    public String appName;
    public boolean autoStart;
    public String ttid;
    public boolean clickBackViewExitDialog;
    public boolean popDialogBeforeInstall;
    public boolean forceInstallAfaterDownload;
    public boolean installBundleAfterDownload;
    public Class<?> uiConfirmClass;

    public Config(Application application) {
        this.application = application;
    }
}
