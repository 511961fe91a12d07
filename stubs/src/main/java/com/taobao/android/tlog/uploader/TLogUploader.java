// Stand-in for TLog's uploader of log files to the OSS bucket set in TLogInitializer. It is only
// attached; it uploads when a remote-debug command asks, and none comes here (see TLogRemoteMonitor).
package com.taobao.android.tlog.uploader;

public class TLogUploader {
}
