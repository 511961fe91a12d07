// Stand-in for WindVane's file helper: keeps the FileProvider authority its camera plug-in would
// share photos through.
package android.taobao.windvane.file;

public class WVFileUtils {
    private static String sAuthority;

    public static void setAuthority(String authority) {
        sAuthority = authority;
    }

    public static String getAuthority() {
        return sAuthority;
    }
}
