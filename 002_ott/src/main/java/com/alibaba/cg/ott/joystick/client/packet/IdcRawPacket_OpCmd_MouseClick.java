/*
 * Packet id 10400 with no payload: the length is 0, encode writes nothing, decode always succeeds,
 * and the description is a fixed string.
 */
package com.alibaba.cg.ott.joystick.client.packet;

import java.nio.ByteBuffer;

public class IdcRawPacket_OpCmd_MouseClick extends BaseIdcPacket {

    public IdcRawPacket_OpCmd_MouseClick() {
		super(10400);
	}

	@Override
	public void param_preEncode() {
	}
	

	@Override
	public int param_length() {
		return 0;
	}

	@Override
	public void param_encode(ByteBuffer bf) {
	}

	@Override
	public boolean param_decode(ByteBuffer bf) {
		return true;
	}

	@Override
	public String param_toString() {
		return "deprecated";
	}
}
