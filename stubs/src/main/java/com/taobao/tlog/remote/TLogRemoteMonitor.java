// Stand-in for TLog's remote monitor, which waits for remote-debug commands (pull the log files) on
// the ACCS service set in TLogInitializer. No remote-debug server exists here: init only says so.
package com.taobao.tlog.remote;

import android.content.Context;
import android.util.Log;

import com.taobao.tao.log.TLogInitializer;

public class TLogRemoteMonitor {
    public void init(Context context) {
        Log.i("TLog", "remote monitor on service " + TLogInitializer.getInstance().accsServiceId
                + ": no remote-debug server in this build, no command will come");
    }
}
