// Stand-in for WindVane's app parameters, given at init and read by its plug-ins.
package android.taobao.windvane.config;

public class WVAppParams {
    public String appKey;
    public String appTag;
    public String appVersion;
    public String ucsdkappkeySec;
    public String deviceId;
    public String ttid;
    public String imei;
    public String imsi;
}
