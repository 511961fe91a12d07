// Stand-in for WindVane's plug-in registry: names to plug-in classes; a page's call makes a new
// plug-in of the named class for that page and runs the action on it.
package android.taobao.windvane.jsbridge;

import android.util.Log;
import android.webkit.WebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> sPlugins = new ConcurrentHashMap<>();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> pluginClass) {
        sPlugins.put(name, pluginClass);
    }

    /** Runs one call of a page; an unknown plug-in or action answers the page with an error. */
    public static void call(WebView webView, String pluginName, String action, String params, String callbackId) {
        WVCallBackContext callback = new WVCallBackContext(webView, callbackId);
        Class<? extends WVApiPlugin> cls = sPlugins.get(pluginName);
        boolean handled = false;
        if (cls != null) {
            try {
                WVApiPlugin plugin = cls.newInstance();
                plugin.initialize(webView.getContext(), webView);
                handled = plugin.execute(action, params, callback);
            } catch (ReflectiveOperationException e) {
                Log.e("WVPluginManager", "cannot make plug-in " + pluginName, e);
            }
        }
        if (!handled) {
            WVResult result = new WVResult();
            result.addData("message", "no handler for " + pluginName + "." + action);
            callback.error(result);
        }
    }
}
