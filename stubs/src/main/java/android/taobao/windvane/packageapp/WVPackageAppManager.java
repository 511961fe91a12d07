// Stand-in for WindVane's package-app manager: set up once; there are no offline packages to
// install, so pages always come from the network.
package android.taobao.windvane.packageapp;

import android.content.Context;

public class WVPackageAppManager {
    private static final WVPackageAppManager INSTANCE = new WVPackageAppManager();
    private boolean inited;

    public static WVPackageAppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, boolean mainProcess) {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }
}
