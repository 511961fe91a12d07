// Stand-in for WindVane's package-app service: keeps the settings registered with it.
package android.taobao.windvane.packageapp;

public class WVPackageAppService {
    private static WVPackageAppConfig sConfig;

    public static void registerWvPackageAppConfig(WVPackageAppConfig config) {
        sConfig = config;
    }

    public static WVPackageAppConfig getWvPackageAppConfig() {
        return sConfig;
    }
}
