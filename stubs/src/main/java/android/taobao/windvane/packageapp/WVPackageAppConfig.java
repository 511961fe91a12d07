// Stand-in for WindVane's package-app (offline web package) settings; the stand-in keeps no
// offline packages, so every page is loaded from its URL.
package android.taobao.windvane.packageapp;

public class WVPackageAppConfig {
}
