/*
 * Plain serializable holder pairing one host name with its list of IP address strings.
 */
package com.alibaba.cloudgame.cgplugin.base.network;

import java.io.Serializable;
import java.util.List;

public class DnsItem implements Serializable {
    public String host;
    public List<String> ips;
}
