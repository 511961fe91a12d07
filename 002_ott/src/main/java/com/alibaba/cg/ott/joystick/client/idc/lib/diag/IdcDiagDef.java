/*
 * Plain data holders for a diagnostics record: version and magic values, Wi-Fi names, access-point
 * state, and a map from integer keys to IP, MAC, port and gateway details.
 */
package com.alibaba.cg.ott.joystick.client.idc.lib.diag;

import java.util.Map;

public class IdcDiagDef {

    public static class IdcDiagDo {
        public int ver;
        public int magic;

        public String ssid;
        public String bssid;

        public WifiApDo wifiAp;

        public Map<Integer, ConnPropDo> props;

        public int conn;
    }

    public static class WifiApDo {
        public boolean enabled;
        public String ssid;
        public String bssid;
    }

    public static class ConnPropDo {
        public String ip;
        public String mac;
        public int port;

        public String gwIp;
        public String gwMac;
    }
}
