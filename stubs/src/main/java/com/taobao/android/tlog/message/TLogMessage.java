// Stand-in for TLog's message sender, which answers remote-debug commands over ACCS. It is only
// attached; no command comes here (see TLogRemoteMonitor).
package com.taobao.android.tlog.message;

public class TLogMessage {
}
