// Stand-in for WindVane's package-app service: takes the settings registered with it. The
// stand-in keeps no offline packages (WVPackageAppConfig), so they are not kept either.
package android.taobao.windvane.packageapp;

public class WVPackageAppService {
    public static void registerWvPackageAppConfig(WVPackageAppConfig config) {
    }
}
