// Stand-in for WindVane's camera plug-in settings: takes the upload service class. No camera
// plug-in runs here, so nothing reads it and it is not kept.
package android.taobao.windvane.jsbridge.api;

public class WVCamera {
    public static void registerUploadService(Class<?> uploadService) {
    }
}
