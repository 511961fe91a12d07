package com.calbetra.agileplugin.update;

/**
 * A read update reply: success without update info means the plug-in is the latest.
 */
public class PluginUpdateResult {
    public boolean success;
    public String errorDetail;
    public int errorCode;
    public PluginUpdateInfo mPluginUpdateInfo;

    public static class PluginUpdateInfo {
        /** 1 roll back to the previous version, 2 to the base version, else an update */
        public int upgradeType;
        public long versionCode;
        public String downloadMd5;
        public String downloadUrl;
        public int size;
        public String releaseNote;
        public int timeStamp;
        public String versionName;
        public String extendInfo;
        public boolean isForceUpdate;
    }
}
