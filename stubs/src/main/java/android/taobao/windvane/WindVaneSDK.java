// Stand-in for the WindVane SDK entry: keeps the environment and the app parameters, and turns
// on WebView debugging (remote inspection and console logs) when its log is opened.
package android.taobao.windvane;

import android.app.Application;
import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;
import android.webkit.WebView;

public class WindVaneSDK {
    private static boolean sLogOpen;

    public static void setEnvMode(EnvEnum env) {
        GlobalConfig.env = env;
    }

    public static void openLog(boolean open) {
        sLogOpen = open;
    }

    public static void init(Context context, WVAppParams params) {
        if (context == null || params == null) {
            throw new IllegalArgumentException("WindVane init needs a context and app params");
        }
        if (GlobalConfig.context == null && context.getApplicationContext() instanceof Application) {
            GlobalConfig.context = (Application) context.getApplicationContext();
        }
        GlobalConfig.params = params;
        WebView.setWebContentsDebuggingEnabled(sLogOpen);
    }
}
