/*
 * Fixed values for mDNS discovery: the service name matched in PTR answers, the standard mDNS
 * multicast group, a search count and interval, and a pattern for MAC addresses.
 */
package com.alibaba.cg.ott.joystick.client.devmgr.biz.mnds;

import java.util.regex.Pattern;

public class MDNSConstants {

    public static final String SERVICE_NAME = "_alitv_remote_control._tcp.local";
    public static final String MULTICAST_ADDRESS = "224.0.0.251";

    public static final int MDNS_SEARCH_COUNT = 1;
    public static final int MDNS_SEARCH_INTERVAL = 5000;

    //用于判断TXT中获取到的MAC地址格式是否正确
    private static final String MAC_PATTERN = "([A-Fa-f\\d]{2}(:)){5}[A-Fa-f\\d]{2}";
    public static Pattern pattern = Pattern.compile(MAC_PATTERN);
}
