// Stand-in for WindVane's file helper: takes the FileProvider authority its camera plug-in would
// share photos through. No camera plug-in runs here, so nothing reads it and it is not kept.
package android.taobao.windvane.file;

public class WVFileUtils {
    public static void setAuthority(String authority) {
    }
}
