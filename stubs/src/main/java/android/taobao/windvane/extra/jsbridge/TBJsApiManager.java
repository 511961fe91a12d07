// Stand-in for WindVane's extension JS APIs. None of the extensions is called by the app's pages,
// so this stand-in has none to register; the built-in ones come from WVAPI.setup.
package android.taobao.windvane.extra.jsbridge;

public class TBJsApiManager {
    public static void initJsApi() {
    }
}
