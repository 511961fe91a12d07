package com.alibaba.cg.ott.joystick.client.packet;

import java.nio.ByteBuffer;

/**
 * Packet id 20200, phone to TV: opens the virtual connection to an online module. The payload is the module id.
 */
public class IdcPacket_VConnSyn extends BaseIdcPacket {
	public int mModuleID;

	public IdcPacket_VConnSyn() {
		super(20200);
	}

	@Override
	public void param_preEncode() {
	}

	@Override
	public int param_length() {
		return 4;
	}

	@Override
	public void param_encode(ByteBuffer bf) {
		bf.putInt(mModuleID);
	}

	@Override
	public boolean param_decode(ByteBuffer bf) {
		mModuleID = bf.getInt();
		return true;
	}

	@Override
	public String param_toString() {
		return "module id: " + mModuleID;
	}
}
