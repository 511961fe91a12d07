// Stand-in for TLog's set-up: keeps the settings the app gives (level, directory, process, app key
// and version, user, ids; the remote-debug ACCS service id, the OSS bucket and the RSA key of log
// uploads). The level filters TLog's lines
// once init() has run; debug mode lets every level through.
package com.taobao.tao.log;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.tlog.remote.TLogRemoteMonitor;

public class TLogInitializer {
    private static final TLogInitializer sInstance = new TLogInitializer();

    public String accsServiceId;
    public String ossBucketName;
    private String mRsaPublishKey;
    private volatile LogLevel mLevel;
    private volatile boolean mDebugMode;

    public static TLogInitializer getInstance() {
        return sInstance;
    }

    public void changeRsaPublishKey(String key) {
        mRsaPublishKey = key;
    }

    public Builder builder(Context context, LogLevel level, String dir, String processName, String appKey, String appVersion) {
        return new Builder(level, dir, processName, appKey, appVersion);
    }

    /**
     * In this stub, the monitor, uploader and message sender setters only log whether an object
     * was passed and keep none of them, unlike TLog, which attaches and uses each one.
     */
    public void settLogMonitor(TLogRemoteMonitor monitor) {
        Log.i("TLog", "remote monitor attached: " + (monitor != null));
    }

    public void setLogUploader(TLogUploader uploader) {
        Log.i("TLog", "uploader attached: " + (uploader != null));
    }

    public void setMessageSender(TLogMessage sender) {
        Log.i("TLog", "message sender attached: " + (sender != null));
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    LogLevel currentLevel() {
        LogLevel level = mLevel;
        return mDebugMode || level == null ? LogLevel.V : level;
    }

    public class Builder {
        private final LogLevel mBuildLevel;
        private final String mDescription;
        private String mProcessName;
        private String mUserNick;
        private String mUtdid;
        private String mAppId;
        private String mPackageName;

        Builder(LogLevel level, String dir, String processName, String appKey, String appVersion) {
            mBuildLevel = level;
            mProcessName = processName;
            mDescription = "dir=" + dir + " appKey=" + appKey + " appVersion=" + appVersion;
        }

        public Builder setApplication(Application application) {
            return this;
        }

        public Builder setSecurityKey(String securityKey) {
            return this;
        }

        public Builder setUserNick(String userNick) {
            mUserNick = userNick;
            return this;
        }

        public Builder setUtdid(String utdid) {
            mUtdid = utdid;
            return this;
        }

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder setProcessName(String processName) {
            mProcessName = processName;
            return this;
        }

        public Builder setPackageName(String packageName) {
            mPackageName = packageName;
            return this;
        }

        public void init() {
            mLevel = mBuildLevel == null ? LogLevel.I : mBuildLevel;
            Log.i("TLog", "init level=" + mLevel + " " + mDescription + " process=" + mProcessName
                    + " package=" + mPackageName + " appId=" + mAppId + " user=" + mUserNick + " utdid=" + mUtdid
                    + " remoteService=" + accsServiceId + " ossBucket=" + ossBucketName
                    + " rsaKey=" + (mRsaPublishKey != null));
        }
    }
}
