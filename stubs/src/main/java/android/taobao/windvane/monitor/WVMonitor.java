// Stand-in for WindVane's page monitor: once initialised, the web views report each page's load
// time and it logs them.
package android.taobao.windvane.monitor;

import android.util.Log;

public class WVMonitor {
    private static volatile boolean sEnabled;

    public static void init() {
        sEnabled = true;
    }

    public static void onPageLoaded(String url, long millis) {
        if (sEnabled) {
            Log.i("WVMonitor", "page " + url + " loaded in " + millis + " ms");
        }
    }
}
