package com.alibaba.cg.ott.joystick.client.packet;

import java.nio.ByteBuffer;

/**
 * Packet id 20300, both ways: closes the virtual connection of a module. The payload is the module id.
 */
public class IdcPacket_VConnFin extends BaseIdcPacket {
	public int mModuleID;

	public IdcPacket_VConnFin() {
		super(20300);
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
