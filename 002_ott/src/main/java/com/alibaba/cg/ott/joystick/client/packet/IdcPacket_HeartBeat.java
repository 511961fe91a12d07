package com.alibaba.cg.ott.joystick.client.packet;

import java.nio.ByteBuffer;

/**
 * Packet id 10200, both ways: the phone sends its sequence number and the TV echoes it.
 */
public class IdcPacket_HeartBeat extends BaseIdcPacket {
	public int mSeq;

	public IdcPacket_HeartBeat() {
		super(10200);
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
		bf.putInt(mSeq);
	}

	@Override
	public boolean param_decode(ByteBuffer bf) {
		mSeq = bf.getInt();
		return true;
	}

	@Override
	public String param_toString() {
		return "seq: " + mSeq;
	}
}
