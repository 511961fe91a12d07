package com.alibaba.cg.ott.joystick.client.packet;

/**
 * A command response, carrying the mCmdReqID of its request.
 */
public abstract class IdcPacket_CmdRespBase extends BaseIdcPacket {
	public int mCmdReqID;

	protected IdcPacket_CmdRespBase(int packetId) {
		super(packetId);
	}
}
