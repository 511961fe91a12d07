// Stand-in for the update SDK's description of a new app version, as the update service gives it.
// remindCount is how many times a background check may remind the user of this version.
package com.taobao.update.apk;

public class MainUpdateData {
    public String version;
    public int versionCode;
    public String info;
    public String url;
    public String md5;
    public long size;
    public int remindCount;
}
