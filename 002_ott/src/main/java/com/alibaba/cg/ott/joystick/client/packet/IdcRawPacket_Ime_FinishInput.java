/*
 * Ends an input session with packet id 10700 and an empty payload: the length is 0, encode writes
 * nothing, and decode always succeeds.
 */
package com.alibaba.cg.ott.joystick.client.packet;

import java.nio.ByteBuffer;

public class IdcRawPacket_Ime_FinishInput extends BaseIdcPacket {

    public IdcRawPacket_Ime_FinishInput() {
		super(10700);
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
		return null;
	}

}
