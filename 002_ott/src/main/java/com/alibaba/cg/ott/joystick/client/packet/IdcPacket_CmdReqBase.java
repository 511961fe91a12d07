package com.alibaba.cg.ott.joystick.client.packet;

/**
 * A command request; IdcCmds assigns mCmdReqID and routes the response with the same id back.
 */
public abstract class IdcPacket_CmdReqBase extends BaseIdcPacket {
	public int mCmdReqID;

	protected IdcPacket_CmdReqBase(int packetId) {
		super(packetId);
	}
}
