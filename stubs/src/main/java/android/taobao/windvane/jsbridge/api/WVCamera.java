// Stand-in for WindVane's camera plug-in settings: keeps the upload service class.
package android.taobao.windvane.jsbridge.api;

public class WVCamera {
    private static Class<?> sUploadService;

    public static void registerUploadService(Class<?> uploadService) {
        sUploadService = uploadService;
    }

    public static Class<?> getUploadService() {
        return sUploadService;
    }
}
