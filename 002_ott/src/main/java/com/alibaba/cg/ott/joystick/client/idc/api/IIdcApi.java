/*
 * Declares the IDC service reached through IdcApiBu.api(): commands, LAN traversal, module access,
 * the connection, per-address detectors and the remote-control input interface.
 */
package com.alibaba.cg.ott.joystick.client.idc.api;

import com.alibaba.cg.ott.joystick.client.idc.ib.IbPublic;

public interface IIdcApi {

    public IdcPublic.IIdcCmds idcCmds();

    public IdcPublic.IIdcTraversal idcTraversal();

    IdcPublic.IIDC idc();

    public IdcPublic.IIdcComm idcComm();

    public IdcPublic.IIdcDetector createDetector(String ip, int port, IdcPublic.IIdcDetectorListener listener);

    public void freeDetectorIf(IdcPublic.IIdcDetector detector);

    public IbPublic.IIbRc rc();

    boolean isIdcCmdsAvailable();
}
