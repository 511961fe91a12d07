/*
 * Holds a list of DnsItem entries and a validity string, which starts empty rather than null.
 */
package com.alibaba.cloudgame.cgplugin.base.network;

import java.io.Serializable;
import java.util.List;

public class DnsResponse implements Serializable {
    public List<DnsItem> dns;
    public String mValidTime;

    public DnsResponse() {
        mValidTime = "";
    }
}
