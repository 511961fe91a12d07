package com.alibaba.cg.ott.joystick.client.packet;

import java.nio.ByteBuffer;

/**
 * Packet id 10900. The payload is one 4-byte action id, -1 until set or decoded.
 */
public class IdcRawPacket_Ime_Action extends BaseIdcPacket {

	public int mActionId = -1;

    public IdcRawPacket_Ime_Action() {
		super(10900);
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
		bf.putInt(mActionId);
	}

	@Override
	public boolean param_decode(ByteBuffer bf) {
		mActionId = bf.getInt();
		return true;
	}

	@Override
	public String param_toString() {
		return "action id: " + mActionId;
	}
}
