package com.alibaba.cg.ott.joystick.client.devmgr.biz.mnds;

/**
 * A listener for NSD device found/lost event
 */
public interface IDevListener {
    /**
     * Called when an NSD device appears or disappears.
     */
    void onDevAdded(DnsDevInfo info);

    void onDevRemoved(DnsDevInfo info);
}
