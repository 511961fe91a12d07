/*
 * Packet id 30000 carries one string. Its length, encoding and decoding all go through
 * ByteBufPacketUtil, so the body is exactly that helper's encoded form of mJStr.
 */
package com.alibaba.cg.ott.joystick.client.packet;

import com.alibaba.cg.ott.joystick.commonutil.ByteBufPacketUtil;

import java.nio.ByteBuffer;

/**
 * Packet id 30000, TV to phone: the custom pad's runtime JSON as one string.
 */
public class IdcPacket_Gamepad_Data extends BaseIdcPacket {
	public String mJStr;

	public IdcPacket_Gamepad_Data() {
		super(30000);
	}

	@Override
	public void param_preEncode() {
	}

	@Override
	public int param_length() {
		return ByteBufPacketUtil.getStringEncodeSize(mJStr);
	}

	@Override
	public void param_encode(ByteBuffer bf) {
		ByteBufPacketUtil.encodeStringToByteBuffer(mJStr, bf);
	}

	@Override
	public boolean param_decode(ByteBuffer bf) {
		// Always reports success here. A malformed string surfaces as the helper's runtime
		// exception, which BaseIdcPacket.decode turns into false.
		mJStr = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		return true;
	}

	@Override
	public String param_toString() {
		return "json: " + mJStr;
	}
}
