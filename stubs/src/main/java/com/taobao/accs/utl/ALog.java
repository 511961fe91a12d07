// Stand-in for the ACCS SDK's log switch: whether its lines go to TLog.
package com.taobao.accs.utl;

public final class ALog {
    public static boolean isUseTlog;

    private ALog() {
    }
}
