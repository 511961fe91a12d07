// Stand-in for WindVane's global settings: the application, the container type, the environment
// and the app parameters given at init.
package android.taobao.windvane.config;

import android.app.Application;

public class GlobalConfig {
    public static Application context;
    public static String zType;
    public static EnvEnum env = EnvEnum.ONLINE;
    public static WVAppParams params;
}
