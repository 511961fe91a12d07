// Stand-in for Phenix's scheduler set-up: loading runs on a pool of three threads (or one), and
// decoding on a pool of its own (or on the loading thread).
package com.taobao.phenix.compat;

import com.taobao.phenix.intf.Phenix;

public class TBScheduler4Phenix {
    public static void setupScheduler(boolean loadInPool, boolean decodeInPool) {
        Phenix.instance().setScheduler(loadInPool ? 3 : 1, decodeInPool ? 2 : 0);
    }
}
